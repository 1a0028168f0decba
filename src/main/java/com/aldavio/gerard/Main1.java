/*
 * Lets the user type a city, in Chinese or by pinyin initials, and lists the post office names and
 * addresses stored for it. onCreate builds a DBHelper and wires an autocomplete field whose
 * suggestions come from the city table through MyCursorAdpter. It also wires a submit button and
 * five shortcut buttons that fill the field with a city name. Submitting resolves the text to a
 * city _id with getCityId, fetches the matching postdetail rows with getAddress and shows them in
 * the ListView through a SimpleAdapter. The database handle lives as long as the activity and is
 * closed in onDestroy.
 */
package com.aldavio.gerard;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Main1 extends Activity implements View.OnClickListener{	
	
	private AutoCompleteTextView actvWord;

	private  Button submit;
	ListView list;
	DBHelper db;
    private String[] columns;
    Button hangzhou,shenzhen,beijing,shanghai,guangzhou;
    
    int layoutId=-1;
    
        
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		 // Window features must be requested before setContentView, so these calls come first.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		 WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
		super.onCreate(savedInstanceState);
		layoutId=R.layout.main;
		setContentView(layoutId);
        // Must precede the adapter setup below, because getCursor queries through db.
        db=new DBHelper(this);
        
        actvWord = (AutoCompleteTextView)findViewById(R.id.autoCompleteText);
        submit=(Button)findViewById(R.id.button);
        submit.setOnClickListener(this);
        actvWord.setWidth(200);
        // Suggestions start once two characters are typed, for example hz.
        actvWord.setThreshold(2);
        // Shared by getCursor, getCityId and the adapter's filter query, so index 0 is _id and
        // index 1 is nameZH.
        columns = new String[]{ "_id", "nameZH" ,"pyname"  };
        // 下拉提示显示 nameZH 列
        MyCursorAdpter myCursorAdapter = new MyCursorAdpter(this, getCursor(), 1) ;
        actvWord.setAdapter(myCursorAdapter);     
        list = (ListView) findViewById(R.id.MyListItem);
        
        hangzhou= (Button)findViewById(R.id.hangzhou);
        hangzhou.setOnClickListener(this);
        
        beijing= (Button)findViewById(R.id.beijing);
        beijing.setOnClickListener(this);
 
        shenzhen= (Button)findViewById(R.id.shenzhen);
        shenzhen.setOnClickListener(this);
        
        shanghai= (Button)findViewById(R.id.shanghai);
        shanghai.setOnClickListener(this);
        guangzhou=(Button)findViewById(R.id.guangzhou);
        guangzhou.setOnClickListener(this);
        
	}
	
	@Override
    protected void onDestroy() {

	  db.close();
	  super.onDestroy();
    }
    
   
		
	   
	@Override
	public void onClick(View aView) {
		// The submit button runs the lookup; every other registered view is a city button that
		// only sets the text, leaving the search to the next submit.
		if(aView.equals(submit))
		{
			if(actvWord.getText().toString()!=null&&(!actvWord.getText().toString().trim().equals(""))){
				String selectCity=actvWord.getText().toString();
				
				// An unmatched name gives -1, which still goes to getAddress; an empty result then
				// leaves the ListView showing no rows.
				String parentId=getCityId(selectCity);
				ArrayList<HashMap<String, String>> mylist=getAddress(parentId);
				
				
				// Keys and view ids pair up in order: ItemTitle shows the post office name and
				// ItemText its address.
				SimpleAdapter adapter = new SimpleAdapter(this,
			            	mylist,//数据来源
				                R.layout.listview,//listItem结构
			                   //动态数组与ListItem对应的子项
			                new String[] {"ItemTitle", "ItemText"}, 
			                //ListItem的XML文件里面的两个TextView ID
			                new int[] {R.id.ItemTitle,R.id.ItemText});
			        //添加并且显示
			        list.setAdapter(adapter);
				
				
			}
			else
			{
			    String displaySrcMsg="请输入城市名或者城市首字母，如杭州，hz";
			    displayToast(displaySrcMsg);
			    
			}
		}
		else
		{
			if(aView.equals(hangzhou))
			{
				actvWord.setText("杭州");
		    }
			else if(aView.equals(shenzhen))
			{
				actvWord.setText("深圳");
			}
			else if(aView.equals(beijing))
			{
				actvWord.setText("北京");
			}
		    else if(aView.equals(shanghai))
			{
				actvWord.setText("上海");
			}
			else if(aView.equals(guangzhou))
			{
				actvWord.setText("广州");
			}	
		}
	}
	private void displayToast(String displaySrcMsg) {
		Toast.makeText(this,displaySrcMsg, Toast.LENGTH_SHORT).show();
	}
	
	public Cursor getCursor()
    {
	    return db.db.query("city", columns, null, null, null, null, null);
    }
	public String getCityId(String nameZH)
	{
		 String parentId="-1";
		 String selection="nameZH"+" like ?";
		 // Input that starts with a letter is pinyin initials, as the hint says, and is matched
		 // against pyname like the suggestions; like ignores its case.
		 if(nameZH.matches("[a-zA-Z].*")) selection="pyname"+" like ?";
	     // The trailing % makes this a prefix match; for example, hz becomes the argument hz%,
	     // matching any pyname that begins with hz.
	     Cursor cur= db.db.query("city", columns, selection, new String[] {nameZH+"%"}, null, null, null);
		 int count=-1;
		
		 if(cur!=null) count=cur.getCount();
         
         // 只取第一条匹配记录的 _id
         if (count > 0){
				for (int i = 0; i < count; i++){
					cur.moveToNext();
					parentId=cur.getString(0);
					cur.close();
					return parentId;
				
				}
			}
         if(cur!=null) cur.close();
        return parentId;
			
	}

	/**
	 * Returns one map per postdetail row whose parentId equals the given id, in cursor order,
	 * keyed for the SimpleAdapter in onClick; an id with no rows gives an empty list.
	 */
	public ArrayList<HashMap<String, String>> getAddress(String parentId)
	{
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	    
	    HashMap<String, String> map=null;
	    String columns[]={ "name","address"  };
	    String selection="parentId"+" = ?";
	    Cursor  cur= db.db.query("postdetail", columns, selection, new String[] {parentId}, null, null, null);
		 int count=-1;
		
		 if(cur!=null) count=cur.getCount();
         
         if (count > 0){
				for (int i = 0; i < count; i++){
					cur.moveToNext();
					map = new HashMap<String, String>();
					String title=cur.getString(0);
				    String addr=cur.getString(1);
				    
				    map.put("ItemTitle",title);
				    map.put("ItemText", addr);	
				    
				    mylist.add(map);
				}
			}
         if(cur!=null) cur.close();
        
	    return mylist;
	    
	}
	
	/**
	 * Works like the single-id version, but runs one query per id and appends the results in the
	 * order the ids are given.
	 */
	public ArrayList<HashMap<String, String>> getAddress(List<String>  parentIds)
	{
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	    
	    HashMap<String, String> map=null;
	    String columns[]={ "name","address"  };
	    
        for (String parentId:parentIds) {
        	
		    String selection="parentId"+" = ?";
		    Cursor  cur= db.db.query("postdetail", columns, selection, new String[] {parentId}, null, null, null);
			 int count=-1;
			
			 if(cur!=null) count=cur.getCount();
	         
	         if (count > 0){
					for (int i = 0; i < count; i++){
						cur.moveToNext();
						map = new HashMap<String, String>();
						String title=cur.getString(0);
					    String addr=cur.getString(1);
					    
					    map.put("ItemTitle",title);
					    map.put("ItemText", addr);	
					    
					    mylist.add(map);
					}
				}
		         if(cur!=null) cur.close();
		        
		    
		}    
	    
	    return mylist;
      
	}
	private class MyCursorAdpter extends CursorAdapter{
		/**
		 * Index into the outer columns array; 1 selects nameZH.
		 */
		private int columnIndex;
	
	 
		public MyCursorAdpter(Context context, Cursor c, int col) {
			super(context, c);
			this.columnIndex = col;
		}
	
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		}
	
		@Override
		public void bindView(View view, Context context,Cursor cursor) {
			String cityName = cursor.getString(columnIndex);
			((TextView) view).setText(cityName);
		}
	 
		/**
		 * This text replaces the field's contents when a suggestion is picked, so typing pinyin
		 * and then picking still fills in the Chinese name.
		 */
		@Override  
	    public String convertToString(Cursor cursor) {  
	        Log.i("info", " convertToString ");  
	        return cursor.getString(columnIndex);  
	    }  
	
		/**
		 * The adapter's filter calls this off the UI thread with the typed text; a null constraint
		 * returns a null cursor.
		 */
		@Override  
	    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {  
	        Cursor cur=null;
	        String whereClause=null;
	        if(constraint != null)  
	        {  
	             whereClause=constraint.toString();
                 // Lowercasing lets typed capitals such as HZ pass the a to z check below and take
                 // the pinyin branch.
                 whereClause=whereClause.toLowerCase();
                 char firstChar=whereClause.charAt(0);
                 String[] whereArgs=new String[] {whereClause+"%"};
                 // 首字母为英文时按拼音查询，否则按中文名查询
                 if('a'<=firstChar&&firstChar<='z')
                	 whereClause="pyname like ?";
                 else
                	 whereClause="nameZH like ?";
	             cur= db.db.query("city", columns, whereClause, whereArgs, null, null, null);
	        }  
	          
	        return cur;
	    }  
	
		
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Returning true marks the back key as handled once the activity is finishing.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	        return true; 
	    }  
	    else {  
	        return super.onKeyDown(keyCode, event);  
	    }  
	}  
	
	

}
