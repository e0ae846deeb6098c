/*
 * Shows a form for a user id, name, gender and image URL. The add button only tests the URL with
 * URLUtil.isValidUrl and reports "Success" or "Failed" in a toast. UpdateFireBase reads the same
 * fields and writes a profile document in the Firestore collection Constant.fireProfile, keyed by
 * the user id: an existing document has its gender, photo and name updated, otherwise a new one is
 * created with the uid as well and the form is cleared. Firestore calls finish asynchronously, so
 * the toasts and clearing happen in completion listeners.
 */
package com.selderio.app.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class AddProfileActivity extends AppCompatActivity {

    EditText edt_user_id, edt_user_name, edt_gender, edt_url;
    Button btn_add;
    TextView txt_content;
    FirebaseFirestore firestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_profile);

        doDeclaration();

    }

    private void doDeclaration(){

        // Kept in a field for UpdateFireBase.
        firestore = FirebaseFirestore.getInstance();

        edt_user_id = (EditText)findViewById(R.id.edt_user_id);
        edt_user_name = (EditText)findViewById(R.id.edt_user_name);
        edt_gender = (EditText)findViewById(R.id.edt_gender);
        edt_url = (EditText)findViewById(R.id.edt_url);
        btn_add = (Button)findViewById(R.id.btn_add);
        txt_content = (TextView)findViewById(R.id.txt_content);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValidUrl judges only the form of the URL; nothing is stored or fetched here.
                if (URLUtil.isValidUrl(edt_url.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();

                }  else {
                    Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void UpdateFireBase(){

        try {

            // Only the name is trimmed; gender, id and URL are sent as typed.
            final String firstName = edt_user_name.getText().toString().trim();
            final String genderId = edt_gender.getText().toString();
            String sender_userID = edt_user_id.getText().toString();
            String imageUrl = edt_url.getText().toString();

            // The typed user id is the document key, so the same id always targets the same
            // profile document.
            final DocumentReference doc = firestore.collection(Constant.fireProfile).document(
                    sender_userID);

            // The document is read first to choose between update, which needs an existing
            // document, and set, which creates it.
            doc.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        if (task.getResult().exists()) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("gender", genderId);
                            data.put("photo", imageUrl);
                            data.put("name", firstName);
                            // Only gender, photo and name change, so other fields, uid included,
                            // keep their values; the toast shows as soon as the update is issued,
                            // without waiting for it.
                            doc.update(data);
                            Log.i("Updated", "Success");
                            Toast.makeText(getApplicationContext(), "Updated",Toast.LENGTH_SHORT).show();
                        } else {

                            Map<String, Object> data = new HashMap<>();

                            data.put("gender", genderId);
                            data.put("photo", imageUrl);

                            data.put("name", firstName);
                            // uid is written only when the document is created and equals the
                            // document key.
                            data.put("uid", sender_userID);

                            doc.set(data).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    Log.i("Add", "Success");
                                    Toast.makeText(getApplicationContext(), "Added",Toast.LENGTH_SHORT).show();
                                    // The form is cleared only after a create; after an update the
                                    // fields keep what was typed.
                                    edt_gender.setText("");
                                    edt_url.setText("");
                                    edt_user_id.setText("");
                                    edt_user_name.setText("");
                                }
                            });

                        }
                    }else{
                        // Reached when the read itself fails.
                        Log.i("task", "failed");
                        Toast.makeText(getApplicationContext(), "faied",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }catch (Exception e){
            // Catches errors thrown while the request is being built, before any listener runs.
            e.printStackTrace();
            Log.i("task", "failed");
            Toast.makeText(getApplicationContext(), "faied",Toast.LENGTH_SHORT).show();

        }
    }
}
