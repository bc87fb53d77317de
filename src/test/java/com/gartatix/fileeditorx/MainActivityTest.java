/*
 * Robolectric tests that walk through the first start, the welcome screen and the cache browser as
 * a user would. MainActivity is built, the launch it requested is read from its shadow, and the
 * started screen is built from that same intent. Its result is then fed back with receiveResult,
 * so MainActivity's onActivityResult runs. start is shared with SettingActivityTest, so those
 * tests begin after the welcome screen has been answered.
 */
package com.gartatix.fileeditorx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/** The welcome screen that the given start of the app asked for. */
	static WelcomeActivity welcome(MainActivity main)
	{
		// Taking the recorded launch removes it, so later calls see only newer starts. Building
		// from this intent gives WelcomeActivity the empty extras bundle that MainActivity
		// attached.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(WelcomeActivity.class,intent).setup().get();
	}

	/** Starts the app and answers the welcome screen with the given button. */
	static MainActivity start(int button)
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WelcomeActivity wa = welcome(main);
		wa.findViewById(button).performClick();
		assertTrue(wa.isFinishing());
		// Passing the welcome's own intent lets the shadow match it to REQUEST_WELCOME.
		// onActivityResult then stores "agreed" on RESULT_OK, or finishes main on any other code.
		shadowOf(main).receiveResult(wa.getIntent(),shadowOf(wa).getResultCode(),null);
		return main;
	}

	@Test
	public void firstStartShowsWelcomeAndAgreeIsRemembered()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WelcomeActivity wa = welcome(main);
		assertEquals(WelcomeActivity.class.getName(),wa.getIntent().getComponent().getClassName());
		assertEquals("Welcome to FileEditorX",((TextView)wa.findViewById(R.id.first_welcome)).getText().toString());
		assertTrue(((TextView)wa.findViewById(R.id.guide_agree)).getText().toString().contains("user agreement"));
		wa.findViewById(R.id.btn_agree).performClick();
		assertEquals(Activity.RESULT_OK,shadowOf(wa).getResultCode());
		shadowOf(main).receiveResult(wa.getIntent(),Activity.RESULT_OK,null);
		assertFalse(main.isFinishing());
		// A new instance reads the same per-activity preferences, so with "agreed" stored it
		// starts nothing.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivityForResult());
	}

	@Test
	public void disagreeOrBackClosesTheApp()
	{
		// Disagreeing returns a code other than RESULT_OK, which finishes main; pressing back must
		// give RESULT_CANCELED, which takes the same branch.
		assertTrue(start(R.id.btn_disagree).isFinishing());
		WelcomeActivity wa = welcome(Robolectric.buildActivity(MainActivity.class).setup().get());
		wa.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED,shadowOf(wa).getResultCode());
	}

	@Test
	public void welcomeTakesTextsFromTheCallersAppInfo()
	{
		// The texts come from the "appInfo" map inside the "AD" extra. The checks expect the
		// English entries, an http scheme added to the bare host, and the bold tag rendered rather
		// than shown.
		HashMap<String,Object> info = new HashMap<String,Object>();
		info.put("introEn","intro.example.org");
		info.put("authorEn","Someone");
		info.put("agreeEn","Agree to <b>this</b>");
		info.put("introCn","cn.example.org");
		HashMap<String,Object> ad = new HashMap<String,Object>();
		ad.put("appInfo",info);
		Intent intent = new Intent().putExtra("AD",ad);
		WelcomeActivity wa = Robolectric.buildActivity(WelcomeActivity.class,intent).setup().get();
		TextView welcome = wa.findViewById(R.id.guide_welcome);
		assertEquals("http://intro.example.org",welcome.getUrls()[0].getURL());
		assertEquals("Agree to this",((TextView)wa.findViewById(R.id.guide_agree)).getText().toString());
		assertTrue(((TextView)wa.findViewById(R.id.declare)).getText().toString().contains("Someone"));
	}

	static FileBrowserActivity browse(SettingActivity settings)
	{
		settings.findViewById(R.id.bt_cache_open).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(FileBrowserActivity.class,intent).setup().get();
	}

	@Test
	public void cacheBrowserOpensAFileInTheEditor() throws Exception
	{
		// The cache top level holds three entries: a folder containing one text file, a dot file
		// and a plain file.
		MainActivity main = start(R.id.btn_agree);
		File cache = new File(main.appCachePath);
		new File(cache,"dir").mkdir();
		Files.write(new File(cache,"dir/note.txt").toPath(),"cached text".getBytes("UTF-8"));
		new File(cache,".hidden").createNewFile();
		new File(cache,"top.txt").createNewFile();
		ActivityController<SettingActivity> settings = SettingActivityTest.open(main);
		// All three entries are listed at first; clicking cb_2 must drop the dot file, leaving
		// "dir/" then "top.txt" in sorted order.
		assertEquals(3,browse(settings.get()).getListView().getCount());
		settings.get().findViewById(R.id.cb_2).performClick();
		FileBrowserActivity browser = browse(settings.get());
		ListView list = browser.getListView();
		assertEquals(2,list.getCount());
		assertEquals("dir/",list.getItemAtPosition(0));
		// Tapping the folder relists in the same browser, so position 0 becomes note.txt; tapping
		// that finishes the browser with RESULT_OK and the file's path.
		shadowOf(list).performItemClick(0);
		assertEquals("note.txt",list.getItemAtPosition(0));
		shadowOf(list).performItemClick(0);
		assertTrue(browser.isFinishing());
		// The browser's result goes to the settings screen, which must put the file's UTF-8 text
		// into main's editor and then finish.
		shadowOf(settings.get()).receiveResult(browser.getIntent(),shadowOf(browser).getResultCode(),shadowOf(browser).getResultIntent());
		assertEquals("cached text",main.editor.getText().toString());
		assertTrue(settings.get().isFinishing());
	}
}
