/*
 * Shows a first-run screen with welcome, agreement and declaration texts, and finishes with
 * RESULT_OK when the user agrees or RESULT_CANCELED when they disagree. Each text starts from
 * string resources. An "appInfo" map inside the "AD" intent extra can override it in two passes:
 * the first replaces link targets and the author fed into the format strings, and the second
 * replaces whole finished texts.
 */
package com.gartatix.fileeditorx;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        setTitle(getString(R.string.guide_first));

        // The intent must carry extras, since getExtras() is dereferenced directly. The "AD" entry
        // itself may be missing, and the null checks below handle that case.
        Map<String,Object> AD = (HashMap<String,Object>)getIntent().getExtras().get("AD");
        String author = getString(R.string.app_author);
        String intro = getString(R.string.app_intro);
        String policy = getString(R.string.app_policy);
        String agreement = getString(R.string.app_agreement);
        String www = getString(R.string.www);

        // This first pass changes only the values plugged into the format strings. A key that is
        // missing or maps to null keeps its resource value.
        if(AD!=null){
            if(AD.containsKey("appInfo")) {
                Map<String, Object> obj = (HashMap<String, Object>) AD.get("appInfo");

                // The English build name selects the "En" entries, any other name the "Cn" entries
                if ( getString(R.string.app_name).equals("FileEditorX") ) {
                    if (obj.get("authorEn") != null) author = obj.get("authorEn").toString();
                    if (obj.get("introEn") != null) intro = obj.get("introEn").toString();
                    if (obj.get("policyEn") != null) policy = obj.get("policyEn").toString();
                    if (obj.get("agreementEn") != null) agreement = obj.get("agreementEn").toString();
                    if (obj.get("wwwEn") != null) www = obj.get("wwwEn").toString();
                } else {
                    if (obj.get("authorCn") != null) author = obj.get("authorCn").toString();
                    if (obj.get("introCn") != null) intro = obj.get("introCn").toString();
                    if (obj.get("policyCn") != null) policy = obj.get("policyCn").toString();
                    if (obj.get("agreementCn") != null) agreement = obj.get("agreementCn").toString();
                    if (obj.get("wwwCn") != null) www = obj.get("wwwCn").toString();
                }
            }
        }

        String welcome=String.format(getString(R.string.welcome),"http://"+intro);
        String agree=String.format(getString(R.string.agree_text),"http://"+agreement,"http://"+policy);
        String declare=String.format(getString(R.string.declare),"http://"+www,author);

        // This second pass swaps out a whole formatted text. Once a text is replaced, the link and
        // author overrides from the first pass no longer appear in it.
        if(AD!=null){
            if(AD.containsKey("appInfo")) {
                Map<String, Object> obj = (HashMap<String, Object>) AD.get("appInfo");

                if ( getString(R.string.app_name).equals("FileEditorX") ) {
                    if (obj.get("welcomeEn") != null) welcome = obj.get("welcomeEn").toString();
                    if (obj.get("agreeEn") != null) agree = obj.get("agreeEn").toString();
                    if (obj.get("declareEn") != null) declare = obj.get("declareEn").toString();
                }else{
                    if (obj.get("welcomeCn") != null) welcome = obj.get("welcomeCn").toString();
                    if (obj.get("agreeCn") != null) agree = obj.get("agreeCn").toString();
                    if (obj.get("declareCn") != null) declare = obj.get("declareCn").toString();
                }
            }
        }

        // The launching activity reads these result codes to learn whether the terms were
        // accepted.
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);//同意したよん
                finish();
            }
        });
        findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);//ミトメナイ・・・
                finish();
            }
        });

        TextView tv;

        tv = findViewById(R.id.first_welcome);
        // The header takes the app name from resources only, so no "appInfo" entry changes it.
        tv.setText(String.format(getString(R.string.first_welcome),getString(R.string.app_name)));

        tv = findViewById(R.id.guide_welcome);
        // Html.fromHtml turns anchor tags into link spans, and LinkMovementMethod makes them
        // tappable. Without it the links would render but do nothing when touched.
        tv.setText(Html.fromHtml(welcome));
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv = findViewById(R.id.guide_agree);
        tv.setText(Html.fromHtml(agree));
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv = findViewById(R.id.declare);
        tv.setText(Html.fromHtml(declare));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // Back counts as not agreeing
        setResult(RESULT_CANCELED);
        finish();
    }
}
