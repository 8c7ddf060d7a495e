/*
 * Logs a charity in by reading the password hash stored under its phone number in
 * charityregistrations and checking the typed password against it with PasswordHash.matches. On a
 * match it saves the phone number as a logged-in Charity in the local table, which Selection reads
 * for later auto-login, and opens CharityHome with the phone number as an extra.
 */
package com.albeza.trashgiveaway.trashgiveaway;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class CharityLogin extends AppCompatActivity {
    Button login;
    TextView password,phonenumber;
    String pass,passwordc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity_login);
        login=(Button)findViewById(R.id.login);
        phonenumber=(TextView) findViewById(R.id.phonenumber);
        password=(TextView) findViewById(R.id.password);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile=phonenumber.getText().toString();
                passwordc=password.getText().toString();
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                // The phone number typed in is the key of the charity's node, so only its
                // passwordb child is fetched.
                DatabaseReference myRef = database.getReference("charityregistrations/"+mobile).child("passwordb");
                myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snap) {
                        try{
                            // With no node for this phone number the value is null and toString
                            // throws; the catch turns that into the same message as a wrong
                            // password.
                            pass=snap.getValue().toString();
                            if(PasswordHash.matches(password.getText().toString(),pass))
                            {
                                // remember the login only after the password matched
                                DatabaseHelper db=new DatabaseHelper(getApplicationContext());
                                // The type string "Charity" is what Selection compares against to
                                // reopen CharityHome.
                                db.insertData(phonenumber.getText().toString(),"Charity","true");
                                Intent intent=new Intent(getApplicationContext(),CharityHome.class);
                                // CharityHome uses this extra as the key for the charity's record.
                                intent.putExtra("phonenumber",phonenumber.getText().toString());
                                startActivity(intent);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Invalid Credentials", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch(Exception e){
                            Toast.makeText(CharityLogin.this, "Invalid Credentials", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        //Do Nothing
                    }
                });
            }
        });
    }
}
