/*
 * Lets a signed-in user post, watch and withdraw one donation record, and log out. The user's
 * phone number comes in as the "phonenumber" extra and keys the user's node under both
 * "userregistrations" and "maindatabase". Confirming the donate dialog reads the registration once
 * and writes a copy under "maindatabase". A persistent listener on that same node rebuilds the
 * shared list that feeds the list view. The delete button removes the node and empties the list at
 * once, and logout clears the local login record before opening Selection.
 */
package com.albeza.trashgiveaway.trashgiveaway;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class UserHome extends AppCompatActivity {

    Button logout,donatefood,delete;
    ListView listview;
    /**
     * Holds the user's donation for the list view, with at most one entry because the listener
     * clears it before adding; being static, it is shared by every UserHome instance.
     */
    static ArrayList<Reg> list;
    /**
     * Built over list in onCreate; notifyDataSetChanged must follow each change to list for the
     * view to redraw.
     */
    Adapter adapter;
    Spinner spinner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        final Intent intent=getIntent();

        logout =(Button) findViewById(R.id.logout);
        // UserLogin and UserRegistration both put this extra before starting this activity.
        final String phonenumber = intent.getStringExtra("phonenumber");

        donatefood = (Button)findViewById(R.id.donatefoodbutton);
        donatefood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, so its listeners and spinner belong to that
                // dialog only.
                final Dialog dialog = new Dialog(UserHome.this);
                dialog.setContentView(R.layout.donatefood);
                dialog.show();
                Button cancel=(Button)dialog.findViewById(R.id.cancel);
                Button confirm=(Button)dialog.findViewById(R.id.confirm);

                 // The field is reassigned on each dialog; its options come from the R.array.drop
                 // resource.
                 spinner = (Spinner) dialog.findViewById(R.id.spinner);
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(UserHome.this, R.array.drop,android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selState=parent.getItemAtPosition(position).toString();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
                ) ;


                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The read below is asynchronous, so the toast and dismiss run as soon as it is
                // started, before the copy is written.
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copy the user's registration into the donation list
                        final FirebaseDatabase database1 = FirebaseDatabase.getInstance();
                        DatabaseReference databaseReference = database1.getReference("userregistrations").child(phonenumber);
                        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The snapshot's child values are mapped onto Reg through its
                                // getters.
                                Reg regn = dataSnapshot.getValue(Reg.class);
                                String ownernamef = regn.getOwnernameb();
                                String fnamef = regn.getFnameb();
                                String emailf = regn.getEmailb();
                                String phonenumberf = regn.getPhonenumberb();
                                String streetf = regn.getStreetb();
                                String areaf = regn.getAreab();
                                String districtf = regn.getDistrictb();
                                String statef = regn.getStateb();
                                String pincodef = regn.getPincodeb();
                                DatabaseReference databaseReference1 = database1.getReference("maindatabase");
                                // the password stays out of the donation that the charities read
                                Reg reg1 = new Reg(ownernamef, fnamef, emailf, phonenumberf, null, streetf, areaf, districtf, statef, pincodef);
                                // setValue replaces whatever sits at this phone key, so a user
                                // keeps one donation; the write also fires the persistent listener
                                // below, which refreshes the list.
                                databaseReference1.child(phonenumberf).setValue(reg1);

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                        Toast.makeText(UserHome.this, "Notified to nearby Orphan Homes", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }
        });

        listview=(ListView)findViewById(R.id.listview);
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = database.getReference("maindatabase");
        // list must exist before the adapter is built so that both work on the same instance.
        list = new ArrayList<Reg>();
        adapter = new Adapter(getApplicationContext(), list) ;

        listview.setAdapter(adapter);

        // addValueEventListener fires once with the current value and again after every change,
        // including the confirm write and the delete removal.
        databaseReference.child(phonenumber).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Reg reg = dataSnapshot.getValue(Reg.class);
                // Clearing first keeps the list at one entry; when the node is absent, reg is null
                // and the list stays empty.
                list.clear();
                if(reg!=null){
                    String ownername = reg.getOwnernameb();
                    String fname = reg.getFnameb();
                    String email = reg.getEmailb();
                    String phonenumber = reg.getPhonenumberb();
                    String password = reg.getPasswordb();
                    String street = reg.getStreetb();
                    String area = reg.getAreab();
                    String district = reg.getDistrictb();
                    String state = reg.getStateb();
                    String pincode = reg.getPincodeb();
                    // A fresh Reg is built from the snapshot's fields, this time including the
                    // password field.
                    list.add(new Reg(ownername, fname, email, phonenumber, password, street, area, district, state, pincode));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        delete =(Button)findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removes the donation from the server; the local list is emptied straight away
                // instead of waiting for the listener.
                database.getReference("maindatabase").child(phonenumber).removeValue();

                // The list is empty when there is no donation, and remove(0) on an empty list
                // would throw IndexOutOfBoundsException.
                if (!list.isEmpty()) {
                    list.remove(0);
                }
                adapter.notifyDataSetChanged();

            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteData clears the local record that insertData writes on sign-in in
                // UserLogin and UserRegistration.
                DatabaseHelper db=new DatabaseHelper(getApplicationContext());
                db.deleteData();
                Intent i = new Intent(getApplicationContext(),Selection.class);
                startActivity(i);

            }
        });
    }
}
