/*
 * Creates a user account from the form fields and stores it under "userregistrations", keyed by
 * phone number. The password is passed through PasswordHash.hash first, so only the hash is
 * stored, and UserLogin later checks it with PasswordHash.matches. Before writing, the node for
 * that phone number is read once. If it already exists, a toast is shown and nothing is written.
 * Otherwise the Reg is saved, the login is recorded locally and UserHome opens with the phone
 * number as its extra.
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

public class UserRegistration extends AppCompatActivity {


    /**
     * Each field maps to one Reg constructor argument, in the same order as they are read below.
     */
    TextView ownername, fname, email, phonenumber, password, street, area, district, state, pincode;
    Button signup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);
        ownername = (TextView) findViewById(R.id.ownername);
        fname = (TextView) findViewById(R.id.fname);
        email = (TextView) findViewById(R.id.email);
        phonenumber = (TextView) findViewById(R.id.phonenumber);
        password = (TextView) findViewById(R.id.password);
        street = (TextView) findViewById(R.id.street);
        area = (TextView) findViewById(R.id.area);
        district = (TextView) findViewById(R.id.district);
        state = (TextView) findViewById(R.id.state);
        pincode = (TextView) findViewById(R.id.pincode);


        signup = (Button) findViewById(R.id.signupbutton);


        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String ownernamedata = ownername.getText().toString();
                String fnamedata = fname.getText().toString();
                String emaildata = email.getText().toString();
                String phonenumberdata = phonenumber.getText().toString();
                String passworddata = password.getText().toString();
                String streetdata = street.getText().toString();
                String areadata = area.getText().toString();
                String districtdata = district.getText().toString();
                String statedata = state.getText().toString();
                String pincodedata=pincode.getText().toString();



                FirebaseDatabase database = FirebaseDatabase.getInstance();
                final DatabaseReference databaseReference = database.getReference("userregistrations");
                // The Reg is built with the hashed password before the existence check, so the
                // same object is written if the number is free.
                final Reg reg = new Reg(ownernamedata, fnamedata, emaildata, phonenumberdata, PasswordHash.hash(passworddata), streetdata, areadata, districtdata, statedata,pincodedata);
                // a phone number that is already registered keeps its account
                databaseReference.child(phonenumberdata).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Returning here keeps the user on the form so another number can be
                        // entered; the existing node is left unchanged.
                        if(dataSnapshot.exists()){
                            Toast.makeText(UserRegistration.this,"Phone number already registered",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The phone number key is what UserLogin reads for the password and what
                        // UserHome uses for the user's nodes.
                        databaseReference.child(phonenumberdata).setValue(reg);
                        DatabaseHelper db=new DatabaseHelper(getApplicationContext());
                        // Recording the login locally, as UserLogin does, signs the new user in
                        // without a separate login step.
                        db.insertData(phonenumber.getText().toString(),"User","true");
                        Intent i = new Intent(getApplicationContext(),UserHome.class);
                        // UserHome needs this extra to find the user's nodes in both database
                        // trees.
                        i.putExtra("phonenumber",phonenumber.getText().toString());
                        startActivity(i);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

            }
        });


    }


}
