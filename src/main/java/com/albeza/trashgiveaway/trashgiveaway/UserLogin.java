/*
 * Signs a user in by phone number and password. Only the stored password hash at
 * "userregistrations/<phone>/passwordb" is read, and PasswordHash.matches checks it against the
 * typed password. On a match, the login is recorded in the local DatabaseHelper and UserHome opens
 * with the phone number as its "phonenumber" extra. Otherwise, or if the read fails, an "Invalid
 * Credentials" toast is shown.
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

public class UserLogin extends AppCompatActivity {
    Button login;
    TextView phonenumber,password;
    String  pass,passwordc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        login = (Button)findViewById(R.id.login);
        phonenumber = (TextView)findViewById(R.id.phonenumber);
        password = (TextView)findViewById(R.id.password);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String phone = phonenumber.getText().toString();
                passwordc = password.getText().toString();


                FirebaseDatabase database = FirebaseDatabase.getInstance();
                // The phone number is joined into the path, so the phone key of the registration
                // node is needed here.
                final DatabaseReference databaseReference = database.getReference("userregistrations/"+phone).child("passwordb");
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try{
                            // For an unregistered phone, getValue() returns null and toString
                            // throws; the catch below then shows the same toast as a wrong
                            // password, so the two cases look alike to the user.
                            pass=dataSnapshot.getValue().toString();
                            // The stored value was made by PasswordHash.hash in UserRegistration,
                            // so it is compared through matches and not by string equality.
                            if(PasswordHash.matches(password.getText().toString(),pass)){
                                DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                                // UserRegistration writes this same record, and UserHome's logout
                                // clears it with deleteData.
                                db.insertData(phonenumber.getText().toString(),"User","true");
                                Intent i = new Intent(getApplicationContext(),UserHome.class);
                                i.putExtra("phonenumber",phonenumber.getText().toString());
                                startActivity(i);}
                            else{
                                Toast.makeText(UserLogin.this,"Invalid Credentials",Toast.LENGTH_SHORT).show();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            Toast.makeText(UserLogin.this,"Invalid Credentials",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                });

            }
        });
    }
}
