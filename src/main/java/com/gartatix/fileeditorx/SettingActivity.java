/*
 * Loads the editor preferences from a private SharedPreferences file named "settings" into an
 * in-memory map, binds each value to a widget, and writes the whole map back when the activity is
 * destroyed. onCreate sets up the spinners, the encoding-binding dialog and the cache controls,
 * then calls ini(), which loads the stored values over the defaults and installs the widget
 * listeners, and then preview() to style the sample text. The preference widgets' listeners only
 * update the settings map; onDestroy persists it and calls ma.config(). The static ma field is
 * assigned by actionStart, and onCreate reads ma.appCachePath, so the screen is expected to be
 * opened through actionStart. Helpers turn colors into hex strings, list system font families, map
 * a family name to a Typeface, and measure or empty the cache folder.
 */
package com.gartatix.fileeditorx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class SettingActivity extends BaseActivity
{
	/**
	 * Charset choices offered by every spinner that encodeAdd creates, shown in this order; the
	 * selected entry's text becomes the value of an encoding binding.
	 */
	static String[] encode = {"Hex","UTF-8","GBK","GB2312","GB18030","ISO-8859-1","US-ASCII","Big5","UTF-7","UTF-16","UTF-16LE","UTF-16BE","UTF-32","EUC-KR","ISO-2022-KR","EUC-JP","ISO-2022-JP"};
	/**
	 * Assigned only in actionStart; used for the cache path, to forward file-browser results and
	 * to reload configuration after saving.
	 */
	static MainActivity ma;
	/**
	 * Static copy of the defaults, used when the font size, np_size or np_time field is emptied.
	 */
	static Map<String,Object> ds=defaultSettings();
	/**
	 * Working map: it starts as the defaults and ini() overwrites it from preferences. Numbers and
	 * colors are Strings, check_update and browser_show_hidden are Booleans, and "encode" holds a
	 * HashMap<String,String>.
	 */
	Map<String,Object> settings=defaultSettings();
	boolean isis=false;
	ArrayAdapter<String> encodeAA;
	EditText PT;
	Spinner spinner1,spinner2,spinner3;
	List<String> fonts;
	SharedPreferences pref;
	ImageButton ib1,ib2,ib3,ib4;
	/**
	 * Index-aligned with the items of spinner1 and spinner2: a selected position is turned into
	 * the stored string through these arrays.
	 */
	String[] shortcut_map,linebreak_map;

    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
		// The order of these entries must match the item order of spinner1 and spinner2, because
		// the listeners index these arrays by the selected position.
		shortcut_map = new String[]{"save_exit","save","close","change_view","find","next_page"};
		linebreak_map = new String[]{"unix","dos"};
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tb.setNavigationOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View p1)
                {//toolbar导航回调
                	SettingActivity.this.finish();
                }
            });
		PT = findViewById(R.id.preview);
		spinner1 = findViewById(R.id.spinner1);
		// Fires again when ini() calls setSelection, which writes back the value just loaded.
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> arg0,View arg1,int pos,long arg3)
            {//spinner1
				settings.put("shortcut",shortcut_map[pos]);
			}
            @Override
            public void onNothingSelected(AdapterView<?> p1){}
        });
		spinner2 = findViewById(R.id.spinner2);
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0,View arg1,int pos,long arg3)
			{//spinner2
				settings.put("linebreak",linebreak_map[pos]);
			}
			@Override
			public void onNothingSelected(AdapterView<?> p1){}
		});
		// fonts keeps the raw family names, and fonts_temp holds display labels in the same order,
		// so one spinner3 position indexes both lists.
		fonts = getSysFont();
        List<String> fonts_temp=new ArrayList<String>();
        for(String str:fonts){
            switch(str){
                case "default":fonts_temp.add(getString(R.string.tf_default));break;
                case "default-bold":fonts_temp.add(getString(R.string.tf_default_bold));break;
                case "monospace":fonts_temp.add(getString(R.string.tf_monospace));break;
                default:fonts_temp.add(str);
            }
        }
		final ArrayAdapter<String> fontsAA = new ArrayAdapter<String>(this,R.layout.item,fonts_temp);
		spinner3 = findViewById(R.id.spinner3);
		spinner3.setAdapter(fontsAA);
		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> arg0,View arg1,int pos,long arg3)
            {
				// Stores the raw family name, not the label. For example, picking the localized
				// monospace label stores "monospace".
				settings.put("typeface",fonts.get(pos));
				PT.setTypeface(getTypeFace(fonts.get(pos)));
            }
            @Override
            public void onNothingSelected(AdapterView<?> p1){}
        });
		ArrayList<String> al = new ArrayList<String>();
		for(int i=0;i<encode.length;i++){
			al.add(encode[i]);
		}
		// One adapter is shared by every binding-row spinner built in encodeAdd.
		encodeAA = new ArrayAdapter<String>(this,R.layout.item,al);
		Button bt=findViewById(R.id.bt_banding);
		// The binding button may be absent from the layout, so the dialog is only wired when the
		// button is found.
		if(bt!=null){
			bt.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View p1){
						// The dialog gets one fixed row per existing binding (disabled key field,
						// charset text, delete button), followed by one editable row for a new
						// binding.
						View encodeDialogView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.encode_main,null);
						final TableLayout tb=encodeDialogView.findViewById(R.id.tb_binding);
						Set<Map.Entry<String,String>> em1=((HashMap<String,String>)settings.get("encode")).entrySet();
						for(final Map.Entry<String,String> entry:em1){
							TableRow tr=new TableRow(SettingActivity.this);
							EditText et=new EditText(SettingActivity.this);
							et.setText(entry.getKey());
							et.setEnabled(false);
							TextView tv=new TextView(SettingActivity.this);
							tv.setText(entry.getValue());
							Button bt=new Button(SettingActivity.this);
							bt.setText(getString(R.string.encode_delete));
							// The hint carries the binding key, so the click handler can tell
							// which entry to remove from the button alone.
							bt.setHint(entry.getKey());
							bt.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View p1){
										// Removes the binding from the live map inside settings,
										// so the deletion is saved in onDestroy without pressing
										// OK.
										Map<String,String> em2 =(HashMap<String,String>)settings.get("encode");
										CharSequence key=((Button)p1).getHint();
										em2.remove(key.toString());
										tb.removeView((View)p1.getParent());
									}
								});
							tr.addView(et);
							tr.addView(tv);
							tr.addView(bt);
							tb.addView(tr);
						}
						// Appends the empty add-row beneath the existing bindings.
						encodeAdd(tb);
						AlertDialog.Builder encodeDialog = new AlertDialog.Builder(SettingActivity.this);
						encodeDialog.setTitle(R.string.encode_binding);
						encodeDialog.setView(encodeDialogView);
						// Additions and deletions are applied to settings as they happen, so OK
						// only dismisses the dialog.
						encodeDialog.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface p1,int p2){
									
								}
							});
						encodeDialog.show();
					}
				});
		}
		// Opens the file browser at the cache directory; its result comes back through
		// onActivityResult with request code 0.
		findViewById(R.id.bt_cache_open).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p1){
					Intent mintent = new Intent();
					mintent.setClass(ma,FileBrowserActivity.class);
					mintent.putExtra("openDir",ma.appCachePath);
					mintent.putExtra("showHidden",((Boolean)settings.get("browser_show_hidden")).booleanValue());
					startActivityForResult(mintent,0); 
				}
			});
		final Button bt2=findViewById(R.id.bt_cache);
		File cacheDir=new File(ma.appCachePath);
		if(cacheDir.exists()){
			// The size is measured once, when the screen opens. A size of zero shows a disabled
			// "clean" button; otherwise the label shows the formatted size.
			final long size=getFolderSize(cacheDir);
			if(size==0){
				bt2.setText(getString(R.string.cache_clean));
				bt2.setClickable(false);
				bt2.setBackgroundResource(R.drawable.bg_bt_disable);
			}else{
				bt2.setText(ToolUtil.FormatFileSize(size)+" "+getString(R.string.cache_clear));
				bt2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View p1){
							// Passing false keeps the cache directory itself and removes its
							// contents. The folder is then measured again, and the button is
							// disabled only if nothing remains.
							deleteFolderFile(ma.appCachePath,false);
							File cacheDir=new File(ma.appCachePath);
							if(getFolderSize(cacheDir)==0){
								Button b=(Button)p1;
								b.setText(getString(R.string.cache_clean));
								b.setBackgroundResource(R.drawable.bg_bt_disable);
								b.setOnClickListener(null);
								b.setClickable(false);
							}
						}
					});
			}
		}else{
			// With no cache directory, the whole cache row is hidden.
			findViewById(R.id.cache_row).setVisibility(View.GONE);
		}
		// ini() must run before preview(), which reads the font size and colors that ini() loads.
		// ib1 is assigned inside ini(), so the focus calls must follow it.
		ini();
		preview(0);
		ib1.setFocusable(true);
		ib1.setFocusableInTouchMode(true);
		ib1.requestFocus();
		ib1.requestFocusFromTouch();
    }
	@Override
	protected void onDestroy(){
		SharedPreferences.Editor editor = pref.edit();
		// Clearing first means bindings deleted in the dialog do not survive as stale "encode_"
		// keys.
		editor.clear();//clear all before updating
		Set<Map.Entry<String,Object>> es=settings.entrySet();
		for(Map.Entry<String,?> entry:es){
			// Each binding is flattened into its own string preference. For example, key "log"
			// bound to "GBK" is stored as "encode_log" = "GBK".
			if(entry.getKey()=="encode"){
				Set<Map.Entry<String,String>> em1=((HashMap<String,String>)settings.get("encode")).entrySet();
				for(Map.Entry<String,String> entry1:em1){
					editor.putString("encode_"+entry1.getKey(),entry1.getValue());
				}
			}else if(entry.getValue() instanceof Boolean){
				editor.putBoolean(entry.getKey(),(Boolean)entry.getValue());
			}else{
				// Numbers and colors are written as their String form, matching the getString
				// reads in ini().
				editor.putString(entry.getKey(),entry.getValue().toString());
			}
		}
		// commit writes synchronously, so the preferences are on disk before ma.config() runs.
		editor.commit();
		ma.config();
		super.onDestroy();
	}
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	// Only a result with data from the cache browser is forwarded to MainActivity. This screen
    	// then finishes, which runs onDestroy and saves the settings.
    	if(requestCode==0&&data!=null){
    		ma.onActivityResult(requestCode,resultCode,data);
    		finish();
    	}
    }
	/**
	 * Appends an editable row (key field, charset spinner, add button). A valid add freezes the
	 * row into a fixed binding row and appends a fresh editable row by calling itself, so exactly
	 * one editable row stays at the bottom.
	 */
	private void encodeAdd(final TableLayout tb){
        TableRow tr=new TableRow(SettingActivity.this);
        final EditText et=new EditText(SettingActivity.this);
        final Spinner sp=new Spinner(SettingActivity.this);
        sp.setAdapter(encodeAA);
        sp.setBackgroundResource(R.drawable.bg_spinner);
        final Button bt=new Button(SettingActivity.this);
        bt.setText(getString(R.string.encode_add));
        bt.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View p1){
					String key=et.getText().toString();
					Map<String,String> em2=(HashMap<String,String>)settings.get("encode");
					// A key that is already bound is rejected with a toast and nothing changes.
					if(em2.containsKey(key)){
						Toast.makeText(SettingActivity.this,getString(R.string.encode_exist),Toast.LENGTH_SHORT).show();
					}else{
						// A key must be one or more lowercase ASCII letters. For example, "txt"
						// passes, while "Txt", "md5" and "" are rejected with a toast.
						Pattern p= Pattern.compile("^[a-z]+$");
						if(p.matcher(key).matches()){
							et.setEnabled(false);
							// The value is the text of the spinner's selected view, i.e. the
							// chosen charset name from encode.
							String value=((TextView)sp.getSelectedView()).getText().toString();
							TableRow mtr=(TableRow)sp.getParent();
							TextView tv=new TextView(SettingActivity.this);
							tv.setText(value);
							// Swapping the spinner for a TextView at index 1 gives the row the
							// same shape as the rows built for existing bindings.
							mtr.removeView(sp);
							mtr.addView(tv,1);
							em2.put(key,value);
							settings.put("encode",em2);
							((Button)p1).setText(getString(R.string.encode_delete));
							((Button)p1).setHint(key);
							((Button)p1).setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View p1){
										tb.removeView((View)p1.getParent());
										Map<String,String> em2=(HashMap<String,String>)settings.get("encode");
										CharSequence key=((Button)p1).getHint();
										em2.remove(key.toString());
										settings.put("encode",em2);
									}
								});
							encodeAdd(tb);
						}else{
							Toast.makeText(SettingActivity.this,getString(R.string.encode_enter),Toast.LENGTH_SHORT).show();
						}
					}
                }
            });
		    tr.addView(et);
        tr.addView(sp);
        tr.addView(bt);
        tb.addView(tr);
	}
	/**
	 * Code 2 applies the second font/background color pair; any other code applies the first pair.
	 * The text size is parsed from the stored string.
	 */
	private void preview(int code)
	{
		PT.setTextSize(Integer.valueOf(settings.get("font_size").toString()));
		if(code==2){
			PT.setTextColor(Color.parseColor(settings.get("font_color2").toString()));
			PT.setBackgroundColor(Color.parseColor(settings.get("editor_back_color2").toString()));
		}else{
			PT.setTextColor(Color.parseColor(settings.get("font_color").toString()));
			PT.setBackgroundColor(Color.parseColor(settings.get("editor_back_color").toString()));
		}
	}
	/**
	 * The tag has the form "viewIdName|delta", and the id is resolved by name. The result is
	 * clamped to at least 1: for example, "1" with delta -1 gives 0, which becomes 1. setText
	 * triggers that field's TextWatcher, which stores the value.
	 */
	public void NumAdd(View v)
	{//sum up and down
		int num;
		String[] params=v.getTag().toString().split("\\|");
		String etID=params[0];
		num=Integer.parseInt(params[1]);
		int viewid = getResources().getIdentifier(etID,"id",getPackageName());
		if(viewid != 0)
		{
			EditText et = findViewById(viewid);
			int i=(Integer.parseInt(et.getText().toString()))+num;
			if(i<=0)
				i=1;
			et.setText(String.valueOf(i));
		}
	}
	/**
	 * The keys here define every setting that ini() loads and onDestroy saves, and each value's
	 * type picks the preference getter and putter used for it.
	 */
	public static Map defaultSettings(){//支持的参数
		Map<String,Object> temp=new HashMap<String,Object>();
		temp.put("font_size","20");
		temp.put("split_amount","0");
		temp.put("shortcut","save");
		temp.put("linebreak","dos");
		temp.put("font_color","#000000");
		temp.put("editor_back_color","#ffffff");
		temp.put("font_color2","#000000");
		temp.put("editor_back_color2","#ffffff");
		temp.put("typeface","default");
		temp.put("np_size","98");
		temp.put("np_time","20");
		temp.put("encode",new HashMap<String,String>());
		temp.put("check_update",true);
		temp.put("browser_show_hidden",true);
		return temp;
	}
	public void ini()
	{
		pref = this.getSharedPreferences("settings",MODE_PRIVATE);//settings as xml file
		Set<Map.Entry<String,Object>> es=settings.entrySet();
		for(Map.Entry<String,?> entry:es){
			// Collects every stored key containing "encode_" and strips that prefix. For example,
			// "encode_log" = "GBK" becomes "log" -> "GBK".
			if(entry.getKey()=="encode"){
				Map<String,String> tempMap=new HashMap<String,String>();
				Set<? extends Map.Entry<String,?>> pm=pref.getAll().entrySet();
				for(Map.Entry<String,?> entry1:pm){
					if(entry1.getKey().contains("encode_")){
						tempMap.put(entry1.getKey().replace("encode_",""),entry1.getValue().toString());
					}
				}
				settings.put(entry.getKey(),tempMap);
			}else if(entry.getValue() instanceof Boolean){
				// The type of the default value decides the getter, and the default is the
				// fallback when nothing is stored.
				settings.put(entry.getKey(),pref.getBoolean(entry.getKey(),(Boolean) entry.getValue()));
			}else{
				settings.put(entry.getKey(),pref.getString(entry.getKey(),entry.getValue().toString()));
			}
		}
		final EditText font_size=findViewById(R.id.FS_ET);
		font_size.setText(settings.get("font_size").toString());
		font_size.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence p1,int p2,int p3,int p4)
            {
            }
            @Override
            public void onTextChanged(CharSequence p1,int p2,int p3,int p4)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {
            	// Emptying the field restores the default "20", and setText triggers this watcher
            	// again, which then stores it. Zero or a negative number becomes "1". The preview
            	// is refreshed on every edit.
            	if(s.toString().equals(""))
            		font_size.setText(ds.get("font_size").toString());
            	else if(Integer.parseInt(s.toString())<=0)
            		font_size.setText("1");
            	else
            		settings.put("font_size",s.toString());
                preview(0);
            }
        });
		ib1=findViewById(R.id.imageButton1);
		ib2=findViewById(R.id.imageButton2);
		// Each color button shows its current color. Tapping it opens the picker at that color;
		// the chosen color is stored as "#rrggbb" and redraws the preview. ib1 and ib3 use the
		// first pair (preview(0)), ib2 and ib4 the second pair (preview(2)).
		ib1.setBackgroundColor(Color.parseColor(settings.get("font_color").toString()));
		ib2.setBackgroundColor(Color.parseColor(settings.get("font_color2").toString()));
		ib1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View p1)
            {
				// The ColorDrawable cast relies on the background having been set with
				// setBackgroundColor just above.
				ColorPickerDialog dialogRef = new ColorPickerDialog(SettingActivity.this,((ColorDrawable)ib1.getBackground()).getColor(),null,200,250,
					new ColorPickerDialog.OnColorChangedListener(){
						@Override
						public void colorChanged(int color){
							ib1.setBackgroundColor(color);
							settings.put("font_color",toHexEncoding(color));
							preview(0);
						}
					});
				dialogRef.show();
            }
        });
		ib2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View p1)
            {
				ColorPickerDialog dialogRef = new ColorPickerDialog(SettingActivity.this,((ColorDrawable)ib2.getBackground()).getColor(),null,200,250,
					new ColorPickerDialog.OnColorChangedListener(){
						@Override
						public void colorChanged(int color){
							ib2.setBackgroundColor(color);
							settings.put("font_color2",toHexEncoding(color));
							preview(2);
						}
					});
				dialogRef.show();
            }
        });
		ib3=findViewById(R.id.imageButton3);
		ib4=findViewById(R.id.imageButton4);
		ib3.setBackgroundColor(Color.parseColor(settings.get("editor_back_color").toString()));
		ib4.setBackgroundColor(Color.parseColor(settings.get("editor_back_color2").toString()));
		ib3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View p1)
            {
				ColorPickerDialog dialogRef = new ColorPickerDialog(SettingActivity.this,((ColorDrawable)ib3.getBackground()).getColor(),null,200,250,
					new ColorPickerDialog.OnColorChangedListener(){
						@Override
						public void colorChanged(int color){
							ib3.setBackgroundColor(color);
							settings.put("editor_back_color",toHexEncoding(color));
							preview(0);
						}
					});
				dialogRef.show();
            }
        });
		ib4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View p1)
            {
				ColorPickerDialog dialogRef = new ColorPickerDialog(SettingActivity.this,((ColorDrawable)ib4.getBackground()).getColor(),null,200,250,
					new ColorPickerDialog.OnColorChangedListener(){
						@Override
						public void colorChanged(int color){
							ib4.setBackgroundColor(color);
							settings.put("editor_back_color2",toHexEncoding(color));
							preview(2);
						}
					});
				dialogRef.show();
            }
        });
		final SeekBar sa_sb=findViewById(R.id.SA_SB);
		final TextView sa_t=findViewById(R.id.SA_T);
		// Stored value 0 means automatic splitting, labeled accordingly; any other value is shown
		// as KB.
		if(Integer.valueOf(settings.get("split_amount").toString())==0)
		{
			sa_t.setText(getString(R.string.auto));
		}
		else
		{
			sa_t.setText(settings.get("split_amount").toString()+" KB");
		}
		// The seek bar moves in 10 KB steps. A stored "150" gives progress 15, and integer
		// division turns "155" into 15 as well.
		sa_sb.setProgress(Integer.parseInt(settings.get("split_amount").toString())/10);
		sa_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar p1,int progress,boolean p3)
            {
            	if(progress==0)
            		sa_t.setText(getString(R.string.auto));
            	else
            		sa_t.setText(String.valueOf(progress)+"0 KB");
				// Appending "0" multiplies the progress by ten. For example, progress 15 stores
				// "150" and shows "150 KB".
				settings.put("split_amount",String.valueOf(progress)+"0");
            }
            @Override
            public void onStartTrackingTouch(SeekBar p1)
            {
            }
            @Override
            public void onStopTrackingTouch(SeekBar p1)
            {
            }
        });
		// Selects the spinner position whose entry equals the stored string; with no match, the
		// spinner keeps its default selection.
		for(int i=0;i<shortcut_map.length;i++){
			if(shortcut_map[i].equals(settings.get("shortcut").toString()))
				spinner1.setSelection(i);
		}
		for(int i=0;i<linebreak_map.length;i++){
			if(linebreak_map[i].equals(settings.get("linebreak").toString()))
				spinner2.setSelection(i);
		}
		// A stored typeface that is not among the listed fonts leaves spinner3 and the preview
		// typeface unchanged.
		int font_i = fonts.indexOf(settings.get("typeface").toString());
		if(font_i>=0){
			spinner3.setSelection(font_i);
			PT.setTypeface(getTypeFace(settings.get("typeface").toString()));
		}
		final EditText NP_ET1=findViewById(R.id.NP_ET1);
		NP_ET1.setText(settings.get("np_size").toString());
		final EditText NP_ET2=findViewById(R.id.NP_ET2);
		NP_ET2.setText(settings.get("np_time").toString());
		NP_ET1.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence p1,int p2,int p3,int p4)
            {
            }
            @Override
            public void onTextChanged(CharSequence p1,int p2,int p3,int p4)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {
            	// np_size is kept between 1 and 100, and an empty field restores the default "98".
            	// Each correction re-enters this watcher, which then stores the corrected text.
            	if(s.toString().equals(""))
            		NP_ET1.setText(ds.get("np_size").toString());
            	else if(Integer.parseInt(s.toString())<=0)
            		NP_ET1.setText("1");
            	else if(Integer.parseInt(s.toString())>100)
            		NP_ET1.setText("100");

            	else
            		settings.put("np_size",s.toString());
            }
        });
		NP_ET2.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence p1,int p2,int p3,int p4)
            {
            }
            @Override
            public void onTextChanged(CharSequence p1,int p2,int p3,int p4)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {
            	// np_time has a lower bound of 1 and no upper bound; an empty field restores the
            	// default "20".
            	if(s.toString().equals(""))
            		NP_ET2.setText(ds.get("np_time").toString());
            	else if(Integer.parseInt(s.toString())<=0)
            		NP_ET2.setText("1");
            	else
            		settings.put("np_time",s.toString());
            }
        });
        CheckBox cb = findViewById(R.id.cb_1);
        // The checkboxes store Boolean objects, so onDestroy writes them with putBoolean.
        cb.setChecked((Boolean) settings.get("check_update"));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton p1,boolean p2){
					settings.put("check_update",p2);
				}
			});
        CheckBox cb2 = findViewById(R.id.cb_2);
        cb2.setChecked((Boolean) settings.get("browser_show_hidden"));
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton p1,boolean p2){
					settings.put("browser_show_hidden",p2);
				}
			});
	}
	/**
	 * Alpha is dropped, and each channel is padded to two hex digits. For example, red 10, green
	 * 255, blue 0 gives "0a", "ff", "00", which makes "#0aff00".
	 */
	public static String toHexEncoding(int color){
        StringBuffer sb = new StringBuffer();
        String R,G,B;
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));
        //判断获取到的R,G,B值的长度 如果长度等于1 给R,G,B值的前边添0
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
        sb.append("#");
        sb.append(R);
        sb.append(G);
        sb.append(B);  
        return sb.toString();
    }
	/**
	 * The cast requires the context to be a MainActivity, since onCreate reads ma.
	 */
	public static void actionStart(Context context)
	{//start settingactivity
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
		ma = (MainActivity)context;
	}
	/**
	 * The list starts with "default" and "default-bold" and then takes family names from
	 * /system/etc/fonts.xml, or from system_fonts.xml when fonts.xml is missing. Finally it
	 * appends "sans-serif", "serif" and "monospace" if they are absent. A parse error is printed
	 * and the names gathered so far are kept.
	 */
	public List getSysFont()
	{
		File systemFontConfigLocation = new File("/system/etc/");
		File fontFile = new File(systemFontConfigLocation, "fonts.xml");  
		boolean is_new = true;
		if (!fontFile.exists()) {
			// if you don't find file "fonts.xml" then go for "system_fonts.xml"
			fontFile = new File(systemFontConfigLocation, "system_fonts.xml");
			is_new = false;
		}


		List<String> families = new ArrayList<String>();
		families.add("default");
		families.add("default-bold");
		if (fontFile.exists()) {  
			try (FileInputStream fontsIn = new FileInputStream(fontFile)) {  

				XmlPullParser parser = Xml.newPullParser();  
				parser.setInput(fontsIn, null);  

				parser.nextTag();  
				// If the root element is not familyset, this throws, and the catch below keeps
				// only the built-in names.
				parser.require(XmlPullParser.START_TAG, null, "familyset");  

				while (parser.getEventType() != XmlPullParser.START_TAG) {  
					parser.next();  
				}  

				// In fonts.xml each family element names itself with a "name" attribute; families
				// without one are skipped.
				if(is_new)
				{
					while (parser.next() != XmlPullParser.END_DOCUMENT) {  
						if (parser.getEventType() != XmlPullParser.START_TAG) {  
							continue;  
						}  

						String tag = parser.getName(); 
						// check the current token with desired tags  

						if (tag != null) {  
							if (tag.equals("family")) {  
								String name = parser.getAttributeValue(null, "name");  
								if (name != null) {  
									families.add(name);  
								}  
							}
						}  
					}
				}
				else
				{
					while (parser.next() != XmlPullParser.END_DOCUMENT) {  
						if (parser.getEventType() != XmlPullParser.START_TAG) {  
							continue;  
						}
						// In system_fonts.xml a family lists <name> children. Only the first
						// name's text is taken, because is_get blocks later ones, and the inner
						// loop runs until the closing family tag.
						if(parser.getName().equals("family")){  
							boolean is_get = false;
							while (parser.next() != XmlPullParser.END_TAG || parser.getName() == null || !parser.getName().equals("family")){  
								int eventType = parser.getEventType();
								String tagname = parser.getName();

								if(eventType == XmlPullParser.START_TAG)
								{
									if(tagname != null && tagname.equals("name") && parser.next() == XmlPullParser.TEXT && !is_get){  
										families.add(parser.getText()); 
										is_get = true;
									}  
								}
							}   
						}  
					}
				}
			} catch (Exception e) {  
				e.printStackTrace();  
			}  
		}  
		if(!families.contains("sans-serif"))
			families.add("sans-serif");
		if(!families.contains("serif"))
			families.add("serif");
		if(!families.contains("monospace"))
			families.add("monospace");
		return families;
	}
	/**
	 * The three special names map to the built-in typefaces; any other name goes through
	 * Typeface.create, falling back to DEFAULT if that returns null.
	 */
	public static Typeface getTypeFace(String name)
	{
		Typeface tf;
		switch(name){
			case "default":tf=Typeface.DEFAULT;break;
			case "default-bold":tf=Typeface.DEFAULT_BOLD;break;
			case "monospace":tf=Typeface.MONOSPACE;break;
			default:
				tf=Typeface.create(name,Typeface.NORMAL);
				if(tf==null)
					tf=Typeface.DEFAULT;
		}
		return tf;
	}
	/**
	 * Recursively adds up file lengths. If an exception occurs, it is printed and the partial sum
	 * is returned.
	 */
	private long getFolderSize(File file) {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for(int i=0;i<fileList.length;i++){
				if(fileList[i].isDirectory()){size=size+getFolderSize(fileList[i]);}
				else{size=size+fileList[i].length();}
			}
		}catch (Exception e){e.printStackTrace();}return size;
	}
	/**
	 * Recurses into directories first. With deleteThisPath true only non-directory files are
	 * deleted, so the subdirectories remain (emptied) and a top path passed with false is kept. An
	 * empty path does nothing.
	 */
	private void deleteFolderFile(String filePath,boolean deleteThisPath){
		if(!filePath.isEmpty()){
			try {
				File file = new File(filePath);
				if(file.isDirectory()){
					File files[] = file.listFiles();
					for(int i=0;i<files.length;i++){
						deleteFolderFile(files[i].getAbsolutePath(),true);
					}
				}
				if(deleteThisPath){
					if(!file.isDirectory()){file.delete();}
				}
			}catch (Exception e){e.printStackTrace();}
		}
	}
}
