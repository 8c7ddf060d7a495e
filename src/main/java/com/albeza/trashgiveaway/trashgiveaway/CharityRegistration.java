/*
 * Signs up a charity. The ten form fields become a Reg whose password is hashed with
 * PasswordHash.hash, and it is stored under charityregistrations with the phone number as its key.
 * Before writing, the node for that phone number is read once, and an existing one stops the
 * signup with a message. After a write, the phone number is saved locally as a logged-in Charity
 * and CharityHome opens for it, as after a login.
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

public class CharityRegistration extends AppCompatActivity {
    Button signup;
    TextView ownername,fname,email,phonenumber,password,street,area,district,state,pincode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity_registration);
        signup=(Button)findViewById(R.id.signupbutton);
        ownername=(TextView) findViewById(R.id.ownername);
        fname=(TextView) findViewById(R.id.fname);
        email=(TextView) findViewById(R.id.email);
        phonenumber=(TextView) findViewById(R.id.phonenumber);
        password=(TextView) findViewById(R.id.password);
        street=(TextView) findViewById(R.id.street);
        area=(TextView) findViewById(R.id.area);
        district=(TextView) findViewById(R.id.district);
        state=(TextView) findViewById(R.id.state);
        pincode=(TextView) findViewById(R.id.pincode);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ownernameb=ownername.getText().toString();
                String fnameb=fname.getText().toString();
                String emailb=email.getText().toString();
                String phonenumberb=phonenumber.getText().toString();
                String passwordb=password.getText().toString();
                String streetb=street.getText().toString();
                String areab=area.getText().toString();
                String districtb=district.getText().toString();
                String stateb=state.getText().toString();
                String pincodeb=pincode.getText().toString();
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                final DatabaseReference myRef = database.getReference("charityregistrations");
                // The arguments follow the Reg constructor's order, and only the hash of the
                // password is stored; CharityLogin later checks that hash with
                // PasswordHash.matches.
                final Reg incoming=new Reg(ownernameb,fnameb,emailb,phonenumberb,PasswordHash.hash(passwordb),streetb,areab,districtb,stateb,pincodeb);
                // a phone number that is already registered keeps its account
                myRef.child(phonenumberb).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snap) {
                        // Any existing node, whatever its contents, counts as taken, so a second
                        // signup with the same number never overwrites the first.
                        if(snap.exists()){
                            Toast.makeText(CharityRegistration.this, "Phone number already registered", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Writes the whole Reg, with its getter names such as pincodeb becoming
                        // the child keys that CharityHome and CharityLogin read.
                        myRef.child(phonenumberb).setValue(incoming);
                        DatabaseHelper db=new DatabaseHelper(getApplicationContext());
                        // Saving the login lets Selection skip straight to CharityHome on the next
                        // launch; the table keys on the phone number, so a number already stored
                        // makes insertData return false.
                        db.insertData(phonenumber.getText().toString(),"Charity","true");
                        Intent intent=new Intent(getApplicationContext(),CharityHome.class);
                        intent.putExtra("phonenumber",phonenumber.getText().toString());
                        startActivity(intent);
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
