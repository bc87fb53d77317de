package com.gartatix.fileeditorx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;

/**
 * The launcher and the editor; a first start shows WelcomeActivity until the user agrees.
 */
public class MainActivity extends AppCompatActivity
{
	static final int REQUEST_WELCOME = 1;
	String appCachePath;
	EditText editor;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		editor = findViewById(R.id.editor);
		appCachePath = getCacheDir().getAbsolutePath();
		config();
		// The agreement is kept in this activity's own preferences, as SettingActivity clears
		// and rewrites "settings".
		if(!getPreferences(MODE_PRIVATE).getBoolean("agreed",false)){
			// WelcomeActivity reads getExtras(), so the intent carries an empty set of them.
			Intent intent = new Intent(this,WelcomeActivity.class).putExtras(new Bundle());
			startActivityForResult(intent,REQUEST_WELCOME);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(R.string.setting);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{//the only item opens the settings
		SettingActivity.actionStart(this);
		return true;
	}
	/**
	 * Request 0 is the cache browser's pick, reached through SettingActivity: the file's text goes
	 * into the editor.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		if(requestCode==REQUEST_WELCOME){
			if(resultCode==RESULT_OK)
				getPreferences(MODE_PRIVATE).edit().putBoolean("agreed",true).apply();
			else
				finish();
		}else if(requestCode==0&&resultCode==RESULT_OK){
			try{
				editor.setText(new String(Files.readAllBytes(new File(data.getStringExtra("path")).toPath()),"UTF-8"));
			}catch(Exception e){
				Toast.makeText(this,e.toString(),Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Applies the saved settings (the defaults where a key is missing) to the editor.
	 */
	public void config()
	{
		SharedPreferences pref = getSharedPreferences("settings",MODE_PRIVATE);
		editor.setTextSize(Integer.parseInt(setting(pref,"font_size")));
		editor.setTextColor(Color.parseColor(setting(pref,"font_color")));
		editor.setBackgroundColor(Color.parseColor(setting(pref,"editor_back_color")));
		editor.setTypeface(SettingActivity.getTypeFace(setting(pref,"typeface")));
	}
	private static String setting(SharedPreferences pref,String key)
	{
		return pref.getString(key,SettingActivity.ds.get(key).toString());
	}
}
