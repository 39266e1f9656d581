/*
 * Edits a short signature with a live count of characters left out of 30 and a "保存" action that
 * returns the trimmed text. The TextWatcher works in two steps for each edit: onTextChanged stores
 * the new text and updates the counter, then afterTextChanged removes a character when the length
 * goes past 30. Saving puts the text under "sign" in a result Intent with RESULT_OK.
 */
package com.dradedex.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SignActivity extends BaseActivity {

	private EditText ideaEdit;
	private TextView numberText;
	String sign;
	private boolean enabled = true;
	private int selStart;
	private int selEnd;
	/**
	 * Set in onTextChanged and read in afterTextChanged, which runs after it for the same edit.
	 */
	private CharSequence text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_myidea);
		initViews();
	}
	
	private void initViews() {
		ideaEdit = (EditText)findViewById(R.id.sign_idea);
		numberText = (TextView)findViewById(R.id.sign_number);
		ideaEdit.addTextChangedListener(new TextWatcher() {  
			  
		    @Override  
		    public void onTextChanged(CharSequence s, int start, int before,  
		            int count) {  
		    	text = s;
		        // The counter is 30 minus the current length: 12 characters shows "18", and 31
		        // shows "-1" until afterTextChanged trims it.
		        numberText.setText("" + (30 - text.length()));  
		    }  
		  
		    @Override  
		    public void beforeTextChanged(CharSequence s, int start, int count,  
		            int after) {  
		  
		    }  
		  
		    @Override  
		    public void afterTextChanged(Editable s) {
		        selStart = ideaEdit.getSelectionStart();
	            selEnd = ideaEdit.getSelectionEnd();  
	            Log.i("SignActivity", selStart+"");
	            int tem = selStart;
	            // Over the limit, the range from one character before the cursor to the selection
	            // end is deleted, which drops the character just typed, then the text and cursor
	            // are reset.
	            if(text.length()>30){
			        Toast.makeText(SignActivity.this, "字数限制", Toast.LENGTH_SHORT).show();
			        s.delete(selStart - 1,selEnd);
			        // the delete above re-enters this watcher and updates selStart
			        tem = selStart;
			        ideaEdit.setText(s);
	                // Puts the cursor back at tem once setText has replaced the content.
	                ideaEdit.setSelection(tem);
		        }

		    }  
		});
	}
	
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        // The item has no id of its own, so onOptionsItemSelected recognises it by this title.
        menu.add("保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
    			| MenuItem.SHOW_AS_ACTION_WITH_TEXT);  
        return true;  
    }  
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes with a slide transition; the save branch sets a result but does not
		// finish, and both paths still pass through the base implementation.
		String menu = item.getTitle().toString();
		//点击后退，返回按钮
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);		
		} else 
		//点击保存按钮
		if (menu.equalsIgnoreCase("保存")) {	
			sign = ideaEdit.getText().toString().trim();
			// The result goes back to whichever activity started this one for a result, carrying
			// the trimmed text under "sign".
			Intent intent  = new Intent (this,UserActivity.class);
			intent.putExtra("sign",sign );
			setResult(RESULT_OK, intent);
		} 
		return super.onOptionsItemSelected(item);
	}
	
}
