/*
 * Robolectric tests of the settings screen, each run on a fresh app that has already agreed and
 * has opened settings from the editor's menu. Tests type into fields, click controls and touch the
 * colour picker. They then check the live sa.settings map and the views, or, after leaving, the
 * stored "settings" preferences and main's editor. The main looper is idled wherever effects are
 * posted, such as spinner selections and dialogs.
 */
package com.gartatix.fileeditorx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest
{
	MainActivity main;
	ActivityController<SettingActivity> controller;
	SettingActivity sa;

	/** Opens the settings screen through the editor's menu item, as a user does. */
	static ActivityController<SettingActivity> open(MainActivity main)
	{
		// Clicking menu item 0 runs onOptionsItemSelected, which starts SettingActivity; setup
		// brings that screen to the resumed, visible state.
		shadowOf(main).clickMenuItem(0);
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,shadowOf(main).getNextStartedActivity()).setup();
		// Lets work posted during setup run before a test inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Before
	public void setUp()
	{
		main = MainActivityTest.start(R.id.btn_agree);
		controller = open(main);
		sa = controller.get();
	}

	/**
	 * setText fires the field's text listeners at once, so both the stored value and the corrected
	 * text can be checked straight after.
	 */
	EditText edit(int id,String text)
	{
		EditText et = sa.findViewById(id);
		et.setText(text);
		return et;
	}

	@Test
	public void fontSizeIsTypedSteppedAndRefilled()
	{
		// Typing 30 stores it and applies it to the preview. The "FS_ET|-1" button steps 30 down
		// to 29 but never below 1. An empty field is refilled with 20, and 0 is raised to 1.
		EditText fs = edit(R.id.FS_ET,"30");
		assertEquals("30",sa.settings.get("font_size"));
		assertEquals(30f,sa.PT.getTextSize(),0);
		sa.getWindow().getDecorView().findViewWithTag("FS_ET|-1").performClick();
		assertEquals("29",sa.settings.get("font_size"));
		edit(R.id.FS_ET,"1");
		sa.getWindow().getDecorView().findViewWithTag("FS_ET|-1").performClick();
		assertEquals("1",fs.getText().toString());
		edit(R.id.FS_ET,"");
		assertEquals("20",fs.getText().toString());
		edit(R.id.FS_ET,"0");
		assertEquals("1",sa.settings.get("font_size"));
	}

	@Test
	public void seekBarSetsSplitAmount()
	{
		// Each step is 10 KB: progress 5 shows "50 KB" and stores "50", while 0 shows "auto".
		SeekBar sb = sa.findViewById(R.id.SA_SB);
		TextView t = sa.findViewById(R.id.SA_T);
		assertEquals("auto",t.getText().toString());
		sb.setProgress(5);
		assertEquals("50 KB",t.getText().toString());
		assertEquals("50",sa.settings.get("split_amount"));
		sb.setProgress(0);
		assertEquals("auto",t.getText().toString());
	}

	@Test
	public void spinnersStoreMappedValues()
	{
		((Spinner)sa.findViewById(R.id.spinner1)).setSelection(3);
		((Spinner)sa.findViewById(R.id.spinner2)).setSelection(0);
		((Spinner)sa.findViewById(R.id.spinner3)).setSelection(sa.fonts.indexOf("serif"));
		// Selection listeners are posted, so the looper must run before the mapped values are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("change_view",sa.settings.get("shortcut"));
		assertEquals("unix",sa.settings.get("linebreak"));
		assertEquals("serif",sa.settings.get("typeface"));
		assertEquals(sa.fonts.size(),((Spinner)sa.findViewById(R.id.spinner3)).getCount());
	}

	@Test
	public void nextPageFieldsKeepTheirBounds()
	{
		// NP_ET1 is held to 1..100 and refills 98 when emptied. NP_ET2 has a floor of 1, keeps 500
		// and refills 20.
		assertEquals("100",edit(R.id.NP_ET1,"250").getText().toString());
		assertEquals("1",edit(R.id.NP_ET1,"0").getText().toString());
		assertEquals("98",edit(R.id.NP_ET1,"").getText().toString());
		assertEquals("1",edit(R.id.NP_ET2,"-3").getText().toString());
		edit(R.id.NP_ET2,"500");
		assertEquals("500",sa.settings.get("np_time"));
		assertEquals("20",edit(R.id.NP_ET2,"").getText().toString());
		sa.findViewById(R.id.cb_1).performClick();
		assertEquals(false,sa.settings.get("check_update"));
	}

	@Test
	public void bindingsAreAddedRefusedAndDeleted()
	{
		sa.findViewById(R.id.bt_banding).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		TableLayout tb = dialog.findViewById(R.id.tb_binding);
		// This map is read once and checked after every change, so the test relies on the activity
		// changing this same map in place.
		Map<?,?> encode = (Map<?,?>)sa.settings.get("encode");
		// "Txt" is refused with a toast because of its capital. "txt" is bound to "Hex", which
		// adds a row above the entry row, and a second "txt" is refused.
		addBinding(tb,"Txt");
		assertEquals("Enter an extension of lowercase letters",ShadowToast.getTextOfLatestToast());
		addBinding(tb,"txt");
		assertEquals("Hex",encode.get("txt"));
		assertEquals(2,tb.getChildCount());
		addBinding(tb,"txt");
		assertEquals("This extension is bound already",ShadowToast.getTextOfLatestToast());
		((TableRow)tb.getChildAt(0)).getChildAt(2).performClick();
		// The third cell of a bound row deletes the binding, removing both its map entry and its
		// row.
		assertNull(encode.get("txt"));
		assertEquals(1,tb.getChildCount());
	}

	static void addBinding(TableLayout tb,String key)
	{
		// The entry row is the table's last: its first cell takes the extension and its third adds
		// it.
		TableRow row = (TableRow)tb.getChildAt(tb.getChildCount()-1);
		((EditText)row.getChildAt(0)).setText(key);
		row.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws Exception
	{
		// 1536 bytes format as "1.5KB". The screen is destroyed and reopened so that the size is
		// read again with the file present.
		File cache = new File(main.appCachePath);
		Files.write(new File(cache,"a.txt").toPath(),new byte[1536]);
		controller.destroy();
		sa = open(main).get();
		Button bt = sa.findViewById(R.id.bt_cache);
		assertEquals("1.5KB Clear",bt.getText().toString());
		// Clearing deletes the files, relabels the button and disables it. Once the empty cache
		// folder itself is deleted, a reopened screen hides the whole row.
		bt.performClick();
		assertEquals("Clean",bt.getText().toString());
		assertFalse(new File(cache,"a.txt").exists());
		assertFalse(bt.isClickable());
		cache.delete();
		assertEquals(View.GONE,open(main).get().findViewById(R.id.cache_row).getVisibility());
	}

	/** Touches the picker of the given colour button halfway down, at x, and confirms. */
	int pick(int button,float x)
	{
		sa.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		View picker = ((ViewGroup)dialog.findViewById(android.R.id.custom)).getChildAt(0);
		// Integer arithmetic gives 250*4/5/2 = 100. For a picker 250 high, as assumed here, that
		// is halfway down the 200-high spectrum, where saturation and value are both 1 and only
		// the hue, 360*x/width, varies.
		float y = 250*4/5/2;
		picker.dispatchTouchEvent(MotionEvent.obtain(0,0,MotionEvent.ACTION_DOWN,x,y,0));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((ColorDrawable)sa.findViewById(button).getBackground()).getColor();
	}

	@Test
	public void colourPickerSetsEachPair()
	{
		// With a picker 200 wide, x = 133.3 gives hue 240, pure blue, and 66.7 gives hue 120,
		// green. imageButton4 sets editor_back_color2 and leaves editor_back_color white.
		assertEquals(Color.BLUE,pick(R.id.imageButton1,200*240/360f));
		assertEquals("#0000ff",sa.settings.get("font_color"));
		assertEquals(Color.BLUE,sa.PT.getCurrentTextColor());
		assertEquals(Color.GREEN,pick(R.id.imageButton4,200*120/360f));
		assertEquals("#00ff00",sa.settings.get("editor_back_color2"));
		assertEquals("#ffffff",sa.settings.get("editor_back_color"));
		assertEquals(Color.GREEN,((ColorDrawable)sa.PT.getBackground()).getColor());
	}

	@Test
	public void leavingSavesAndTheEditorTakesTheSettings()
	{
		edit(R.id.FS_ET,"30");
		// x = 0 gives hue 0, red, which main's editor must show as its background after leaving.
		pick(R.id.imageButton3,0);
		sa.findViewById(R.id.bt_banding).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		addBinding((TableLayout)ShadowDialog.getLatestDialog().findViewById(R.id.tb_binding),"log");
		// Back finishes the screen. Pause, stop and destroy must then save the map to preferences,
		// including the binding under "encode_log", and reconfigure main's editor.
		sa.onBackPressed();
		assertTrue(sa.isFinishing());
		controller.pause().stop().destroy();
		SharedPreferences pref = main.getSharedPreferences("settings",Context.MODE_PRIVATE);
		assertEquals("Hex",pref.getString("encode_log",null));
		assertEquals("30",pref.getString("font_size",null));
		assertEquals(30f,main.editor.getTextSize(),0);
		assertEquals(Color.RED,((ColorDrawable)main.editor.getBackground()).getColor());
		// A reopened screen reads the saved values back into its fields and its encode map.
		SettingActivity second = open(main).get();
		assertEquals("30",((EditText)second.findViewById(R.id.FS_ET)).getText().toString());
		assertEquals("Hex",((Map<?,?>)second.settings.get("encode")).get("log"));
	}
}
