/*
 * Form that saves a contact's name and phone, tagged with an express company id, to the local
 * database and then closes. The company id and a starting phone number arrive as intent extras;
 * the phone fills its field and the id is kept for the save.
 */
package com.edu.logistics.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.dao.ContactDao;
import com.edu.logistics.database.DatabaseHelper;
import com.edu.logistics.ui.base.BaseActivity;

public class SaveContactActivity extends BaseActivity {
    /**
     * Built as the activity is created, from the application context, on database "logistics.db3"
     * at version 1.
     */
    ContactDao contactDAO = new ContactDao(new DatabaseHelper(MyApplication
            .getContext(), "logistics.db3", 1));

    private String expressCompanyId;

    private EditText edtTxtContactName;
    private EditText edtTxtContactPhone;
    private EditText edtTxtContactCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_contact);
        edtTxtContactName = (EditText) findViewById(R.id.edTxt_contact_name);
        edtTxtContactPhone = (EditText) findViewById(R.id.edTxt_contact_phone);
        edtTxtContactCompany = (EditText) findViewById(R.id.edTxt_contact_company);
        // Null when the extra is absent; it is passed to insert unchanged.
        expressCompanyId = getIntent().getStringExtra("CompanyId");
        String contactPhone = getIntent().getStringExtra("Phone");
        edtTxtContactPhone.setText(contactPhone);

        Button save = (Button) findViewById(R.id.btn_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The insert runs on the UI thread when tapped; the toast and finish follow
                // directly after it.
                contactDAO.insert(edtTxtContactName.getText().toString(),
                        edtTxtContactPhone.getText().toString(), expressCompanyId);
                Toast.makeText(SaveContactActivity.this, "保存成功",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public int customerTitle() {
        return R.string.save_contact;
    }
}
