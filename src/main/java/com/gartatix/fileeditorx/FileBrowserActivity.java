package com.gartatix.fileeditorx;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the folder given as "openDir" (names starting with "." only with "showHidden"); a folder
 * tapped is listed in turn, and a file tapped is returned as RESULT_OK with its "path".
 */
public class FileBrowserActivity extends ListActivity
{
	File[] files;
	boolean showHidden;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		showHidden = getIntent().getBooleanExtra("showHidden",false);
		open(new File(getIntent().getStringExtra("openDir")));
	}
	private void open(File dir)
	{
		files = dir.listFiles(new FileFilter(){
				@Override
				public boolean accept(File f){
					return showHidden||!f.getName().startsWith(".");
				}
			});
		Arrays.sort(files);
		List<String> names = new ArrayList<String>();
		for(File f:files){
			names.add(f.isDirectory()?f.getName()+"/":f.getName());
		}
		setTitle(dir.getPath());
		setListAdapter(new ArrayAdapter<String>(this,R.layout.item,names));
	}
	@Override
	protected void onListItemClick(ListView l,View v,int position,long id)
	{
		File f = files[position];
		if(f.isDirectory()){
			open(f);
		}else{
			setResult(RESULT_OK,new Intent().putExtra("path",f.getPath()));
			finish();
		}
	}
}
