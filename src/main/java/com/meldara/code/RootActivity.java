/*
 * Runs a registration screen for the device. On display, StartTask reads the current registration
 * in the background and showData fills the device, deadline and title views from it. The user
 * types a lock code, which the text watcher regroups into blocks of three. Submit runs
 * RegisterTask, which checks the code length against the shown device id, signs the code, rereads
 * the registration and routes the result back through showData. A configuration change rebuilds
 * the views, keeps the typed code and reloads.
 */
package com.meldara.code;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatro.utils.U;
import com.garsatro.view.ChildActivity;
import com.garsatro.view.IRootChild;
import com.garsatro.view.SimpleProgressDialog;
import com.garsatro.view.SimpleTask;
import com.garsatro.view.SimpleToast;
import com.alvivik.highwaypatrol.R;
import com.meldara.code.dev.HdDevice;
import com.meldara.code.dev.ZHDCode;
import com.meldara.code.dev.ZHDCodeEx;
import com.meldara.code.dev.ZHDRegister;

import java.text.SimpleDateFormat;

/**
 * 根页面
 */
public class RootActivity extends ChildActivity implements IRootChild {

	private TextView mTextTitle ;

	private TextView mTextDevice ;

	private TextView mTextTime ;

	private EditText mEditLock ;

	private Button mButtonSubmit ;
	
	private Button mButtonQuit ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Builds the views and assigns every view field, so this must run before any task or
		// listener touches them.
		this.setContent();
		
		int v = HdDevice.checkZhdDevice() ;
		if( v<=0 )
			return ;
	}
	
	/**
	 * Set inside RegisterTask's background step and cleared when its result or error reaches the
	 * UI thread; a click is ignored while it is true.
	 */
	private boolean mIsSubmitting = false ;
	/**
	 * Set once, on the first quit press; later presses return at once.
	 */
	private boolean mIsQuitting = false ;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private void setContent() {
		this.setContentView(R.layout.zhd_register);
		
        mTextTitle = (TextView)this.findViewById(R.id.zhd_title);
        mTextDevice = (TextView)this.findViewById(R.id.zhd_device);
        mTextTime = (TextView)this.findViewById(R.id.zhd_deadline);
        
        mEditLock = (EditText)this.findViewById(R.id.zhd_lock);
        mEditLock.addTextChangedListener(new TextWatcher() {
        	// false while the listener itself is rewriting the text
        	private boolean mIsSystem = true ;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable e) {
				// mIsSystem true means the user changed the text. The setText below fires this
				// callback again with mIsSystem false, which only flips it back to true, so the
				// reformatting does not recurse without end.
				if( mIsSystem ) {
					String txt = mEditLock.getText().toString().replace(" ", "") ;
					if( txt==null || txt.length()<=0 )
						return ;
					// A space goes before every index divisible by three except 0, so "abcdefg"
					// becomes "abc def g"; spaces were stripped first, so regrouping is stable.
					char[] arry = txt.toCharArray();
					StringBuilder temp = new StringBuilder("") ;
					for(int i=0;i<arry.length;i++) {
						if( i!=0 ) {
							if( i%3==0 )
								temp.append(" ") ;
						}
						temp.append(arry[i]) ;
					}
					mIsSystem = false ;
					mEditLock.setText(temp.toString());
					// setText resets the caret, so it is moved back to the end of the regrouped
					// text.
					mEditLock.setSelection(temp.length());
				} else {
					mIsSystem = true ;
				}
			}
		});
        
        mButtonSubmit = (Button)this.findViewById(R.id.zhd_submit);
        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mIsSubmitting )
					return ;
				RootActivity.this.async(new RegisterTask());
			}
		});
        
        mButtonQuit = (Button)this.findViewById(R.id.zhd_quit);
        mButtonQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mIsQuitting )
					return ;
				mIsQuitting = true ;
				// onQuit runs before System.exit ends the whole process.
				RootActivity.this.onQuit();
				System.exit(0);
			}
		});
	}
	
	@Override
	protected void onDisplay(String token, int type, Activity activity, Object... params) {
		// The dialog is dismissed in both onUIThread and onException of StartTask.
		SimpleProgressDialog.show(this.getActivity(),R.string.zhd_reading);
		this.async(new StartTask());
	}
	
	private class StartTask extends SimpleTask{
		
		@Override
		public Object onBGThread(Object... params) throws Exception {
			return ZHDRegister.get();
		}

		@Override
		public void onUIThread(Object result, Object... params) throws Exception {
			SimpleProgressDialog.dismiss();
			RootActivity.this.showData(result,false);
		}
		
		@Override
		public void onException(Exception e, Object... params) {
			SimpleProgressDialog.dismiss();
			// Any read failure leaves the screen showing an unknown device, no deadline and the
			// unregistered title.
			RootActivity.this.mTextDevice.setText(R.string.zhd_device_unknown);
			RootActivity.this.mTextTime.setText(R.string.zhd_deadline_none);
			RootActivity.this.mTextTitle.setText(R.string.zhd_title_unregistered);
		}
		
	}
	
	private class RegisterTask extends SimpleTask {
		@Override
		public Object onBGThread(Object... params) throws Exception {
			RootActivity.this.mIsSubmitting = true ;
			ZHDCodeEx code = new ZHDCodeEx() ;
			// Defaults: 0 means signing failed, and negatives mark input errors that are returned
			// before signing.
			code.revalue = 0 ;
			code.zhdcode = null ;
			
			// The id is read back from the text showData put in mTextDevice and split on a
			// full-width colon; "name：1234567" gives l = 7. Without exactly one colon, l stays 0
			// and the result is -3.
			String strDevId = RootActivity.this.mTextDevice.getText().toString().trim();
			int l = 0 ;
			if( strDevId!=null ) {
				String[] arry = strDevId.split("："); 
				if( arry.length==2)
					l = arry[1].length() ;
			}
			
			String strLock = RootActivity.this.mEditLock.getText().toString().replace(" ", "") ;
			// The required code length is three characters per id character: 7 needs 21 and 8
			// needs 24. A wrong length gives -1 or -2, and any other id length gives -3.
			if( l==7 ) {
				if( strLock==null || strLock.length()!=21 ) {
					code.revalue = -1 ;
					return code ;
				}
			} else if( l==8 ) {
				if( strLock==null || strLock.length()!=24 ) {
					code.revalue = -2 ;
					return code ;
				}
			} else {
				code.revalue = -3 ;
				return code ;
			}
			
			// On success, the thread waits one second before rereading the registration, which
			// onUIThread then shows with a toast.
			if(ZHDRegister.sign(strLock)) {
				Thread.sleep(1000);
				code.revalue = 1 ;
				code.zhdcode = ZHDRegister.get() ;
			} else {
				code.revalue = 0 ;
			}
			return code ;
		}

		@Override
		public void onUIThread(Object result, Object... params) throws Exception {
			SimpleProgressDialog.dismiss();
			ZHDCodeEx code = (ZHDCodeEx)result ;
			// A positive result shows the new data. Each known negative gets its own toast, and 0
			// or any other value shows the generic failure toast.
			if( code.revalue>0 ) {
				RootActivity.this.showData(code.zhdcode,true);
			} else {
				if( code.revalue==0 ) {
					RootActivity.this.show(new SimpleToast(R.string.zhd_register_failed));
				} else if (code.revalue==-1) {
					RootActivity.this.show(new SimpleToast(R.string.zhd_lock_length_21));
				} else if (code.revalue==-2) {
					RootActivity.this.show(new SimpleToast(R.string.zhd_lock_length_24));
				} else if(code.revalue==-3){
					RootActivity.this.show(new SimpleToast(R.string.zhd_device_unknown));
				} else {
					RootActivity.this.show(new SimpleToast(R.string.zhd_register_failed));
				}
			}
			RootActivity.this.mIsSubmitting = false ;
		}
		
		@Override
		public void onException(Exception e, Object... params) {
			SimpleProgressDialog.dismiss();
			RootActivity.this.show(new SimpleToast(R.string.zhd_register_failed));
			RootActivity.this.mIsSubmitting = false ;
		}
	}
	
	/**
	 * Casts the data to ZHDCode and always sets the device line. If checked is true, the deadline
	 * is formatted as yyyy-MM-dd only when present, and the title comes from the device type's
	 * label. Otherwise the deadline and title fall back to none and unregistered. The toast
	 * appears only when showToast is set, which RegisterTask passes and StartTask does not.
	 */
	private void showData( Object data , boolean showToast ) {
		ZHDCode code = (ZHDCode)data;
		mTextDevice.setText(U.format(RootActivity.this.getActivity(),R.string.zhd_device_format,code.device));
		if( code.checked ){
			if( showToast )
				this.show(new SimpleToast(R.string.zhd_register_success));
			
			SimpleDateFormat ft=new SimpleDateFormat ("yyyy-MM-dd");
			if( code.deadline!=null ) {
				mTextTime.setText(U.format(RootActivity.this.getActivity(),R.string.zhd_deadline_format,ft.format(code.deadline)));
			}
			
			// code.type must be non-null here. One label, paired with one Build.MODEL value, gets
			// a different title text.
			String label = code.type.getLabel();
			if( label.equals("iHand 20") && Build.MODEL.equals("EFT_H2")) {
				mTextTitle.setText(U.format(RootActivity.this.getActivity(),R.string.zhd_title_format,"EFT H2"));
			} else {
				mTextTitle.setText(U.format(RootActivity.this.getActivity(),R.string.zhd_title_format,label));
			}
		} else {
			if( showToast )
				this.show(new SimpleToast(R.string.zhd_register_failed));
			mTextTime.setText(R.string.zhd_deadline_none);
			mTextTitle.setText(R.string.zhd_title_unregistered);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The typed code is saved before setContent replaces the views. Setting it on the new
		// field runs the new watcher, which regroups it the same way.
		String lock = mEditLock.getText().toString() ;
		
		this.setContent();
		
		mEditLock.setText(lock);
		
		SimpleProgressDialog.show(this.getActivity(),R.string.zhd_reading);
		this.async(new StartTask());
	}
	
	@Override
	public void onChangeRoot(int idres) {
		
	}
	
}
