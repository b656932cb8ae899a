/*
 * Lets the user view, edit or reset the media server IP and port kept in the inherited settings
 * preferences under K_3GSERVER_IP and K_3GSERVER_PORT. onCreate sets up the title, looks up the
 * fields, loads the stored values and registers the two buttons. The save button stores the field
 * values only when both are non-empty. The default button writes the string-resource defaults back
 * to both the fields and the preferences at once.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;

/**
 * 配置多媒体服务器
 *
 */
public class ConfigMedioServer  extends SuperTopTitleActivity{
	private EditText config_ipadd,config_port; 
	private Button submit,submit_default;
	InputMethodManager inputMethodManager = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_mediaserver);
		super.initConfig("服务器配置", true, "返回上级", false, "");
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		initFields4View();
		regButtonListener();
	}

	public void initFields4View(){
		submit = (Button) findViewById(R.id.submit);
		submit_default = (Button) findViewById(R.id.submit_default);
		config_ipadd = (EditText) findViewById(R.id.config_ipadd);
		config_port = (EditText) findViewById(R.id.config_port);
		
		//初始化 .
		String ip = settings.getString("K_3GSERVER_IP", getResources().getString(R.string.K_3GSERVER_IP_DEFAULT));
		String port = settings.getString("K_3GSERVER_PORT", getResources().getString(R.string.K_3GSERVER_PORT_DEFAULT));
		config_ipadd.setText(ip);
		config_port.setText(port);
	}
	
	public void regButtonListener(){
		
		submit_default.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The defaults are put into the fields and then read back from them to commit, so
				// the stored and shown values match.
				String ip = getResources().getString(R.string.K_3GSERVER_IP_DEFAULT);
				String port = getResources().getString(R.string.K_3GSERVER_PORT_DEFAULT);
				config_ipadd.setText(ip);
				config_port.setText(port);
				settings.edit().
				putString("K_3GSERVER_IP", config_ipadd.getText().toString()).
				putString("K_3GSERVER_PORT", config_port.getText().toString()).commit();
				showToolTipText("恢复成功.");
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only checks that each field is non-empty, the address first; any other text is
				// stored exactly as entered.
				if(config_ipadd.getText().toString() == null || "".equals(config_ipadd.getText().toString())){
					showToolTipText("地址不能为空!");
				}else{
					if(config_port.getText().toString() == null || "".equals(config_port.getText().toString())){
						showToolTipText("端口不能为空!");
					}else{
						// Both keys are written in one editor and committed together, so the IP
						// and port are always saved as a pair.
						settings.edit().putString("K_3GSERVER_IP",config_ipadd.getText().toString()).putString("K_3GSERVER_PORT",config_port.getText().toString()).commit();
						showToolTipText("保存成功.");
					}
				}
			}
		});
	}
	
	@Override
	public void topLeftClickHandler() {
		this.finish();
	}
	@Override
	public void topRightClickHandler() {
		
	}
}
