package com.client.talnovex.restyle;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.client.talnovex.R;
import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.connection.GetDataToConfirmRestyle;
import com.client.talnovex.connection.RestyleConfirmUserData;
import com.client.talnovex.json.UserDataToConfirm;

/**
 * Account > name: shows the name and surname the server holds (getData.json) and saves the edited
 * ones (confirmAccount.json).
 */
public class ModifyNameAndSurnameActivity extends TalnovexBaseActivity {

	private EditText name;
	private EditText surname;
	private Button btn_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restyle_activity_modify_name);
		name = (EditText) findViewById(R.id.id_txt_name);
		surname = (EditText) findViewById(R.id.id_txt_surname);
		btn_confirm = (Button) findViewById(R.id.id_btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_confirm.setEnabled(false);
				new RestyleConfirmUserData().execute(ModifyNameAndSurnameActivity.this,
						name.getText().toString().trim(), surname.getText().toString().trim());
			}
		});
		new GetDataToConfirmRestyle().execute(this);
	}

	public void setData(UserDataToConfirm data) {
		if (data != null && "0".equals(data.getResult())) {
			name.setText(data.getName());
			surname.setText(data.getSurname());
			btn_confirm.setEnabled(true);
		} else {
			Toast.makeText(this, R.string.error_generic, Toast.LENGTH_LONG).show();
		}
	}

	public void onPostSend(boolean success) {
		btn_confirm.setEnabled(true);
		if (success) {
			finish();
		} else {
			Toast.makeText(this, R.string.su_se_dialog_message_fail, Toast.LENGTH_LONG).show();
		}
	}
}
