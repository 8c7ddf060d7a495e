/*
 * Shows a charity the donors near it. It reads the charity's own registration once by phone
 * number, then keeps three live queries on the donor records for that pincode and for the pincodes
 * one above and one below. All three queries feed the one list that the Adapter displays, and each
 * replaces only its own rows through dropRows, so an update from one never disturbs the rows of
 * another. A notification is raised whenever a query answers with at least one donor, and the
 * logout button clears the stored login and returns to Selection.
 */
package com.albeza.trashgiveaway.trashgiveaway;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public class CharityHome extends AppCompatActivity {
    ListView listview;
    Button logout;
    Adapter adapter;
    /**
     * Rows from all three pincode queries; a new empty list is made in each onCreate and the
     * adapter is built over it, so dropRows and the listeners change the list the ListView shows.
     */
    static ArrayList<Reg> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity_home);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Intent mine = getIntent();
        listview=(ListView)findViewById(R.id.listview);
        // The phone number passed by the login, registration or start screen is the key of this
        // charity's node under charityregistrations.
        String phn=mine.getStringExtra("phonenumber");
        logout=(Button)findViewById(R.id.logout);

        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference myRef = database.getReference("charityregistrations");
        Query query = myRef.child(phn);
        list=new ArrayList<Reg>();
        adapter=new Adapter(getApplicationContext(),list);
        // Read once: the charity's pincode is taken at start and is not followed afterwards.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Reads the whole registration into a Reg by its property names, but only its
                // pincode is used.
                Reg record = dataSnapshot.getValue(Reg.class);
                String x=record.getPincodeb();
                final DatabaseReference ref1= database.getReference("maindatabase");
                // donors with the same pincode
                final Query q1= ref1.orderByChild("pincodeb").equalTo(x);
                // Unlike the single read above, this listener stays attached and fires now and
                // again on each change to the matching donor records.
                q1.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Each firing carries the full current set for this pincode, so the rows
                        // from the last firing are removed first; without this, a second firing
                        // with two donors would leave four rows.
                        dropRows(x);
                        for(DataSnapshot ds:dataSnapshot.getChildren())
                        {
                            Reg record1=ds.getValue(Reg.class);
                            String ownername=record1.getOwnernameb();
                            String fname=record1.getFnameb();
                            String email=record1.getEmailb();
                            String phonenumber=record1.getPhonenumberb();
                            String password=record1.getPasswordb();
                            String street=record1.getStreetb();
                            String area=record1.getAreab();
                            String district=record1.getDistrictb();
                            String state=record1.getStateb();
                            String pincode=record1.getPincodeb();
                            // Each donor is copied field by field into a new Reg, so the list
                            // holds its own objects rather than the deserialized ones.
                            list.add(new Reg(ownername,fname,email,phonenumber,password,street,area,district,state,pincode));
                            adapter.notifyDataSetChanged();
                        }
                        // No notification is raised when the pincode has no donors, but the list
                        // has still been cleared of old rows above.
                        if(!dataSnapshot.exists()) return;
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                        builder.setSmallIcon(R.drawable.ic_launcher_background);
                        builder.setContentTitle("Notification");
                        builder.setContentText("Donor found!");
                        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                        // All three queries notify with id 0, so a later notification replaces the
                        // earlier one instead of stacking.
                        manager.notify(0,builder.build());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(CharityHome.this, "Could not load the donors", Toast.LENGTH_SHORT).show();
                    }
                });
                // a pincode that is no number has no next or previous one
                if(!x.matches("\\d{1,9}")) return;
                // donors with the next pincode
                int p=Integer.parseInt(x)+1;
                // Pincodes are stored as strings, so the neighbour is turned back into text for an
                // exact match: x = 560001 gives p = 560002 and queries "560002".
                final Query q2=ref1.orderByChild("pincodeb").equalTo(String.valueOf(p));
                q2.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Drops only the rows whose pincode equals this query's key, so the
                        // same-pincode rows from q1 stay.
                        dropRows(String.valueOf(p));
                        for(DataSnapshot ds:dataSnapshot.getChildren())
                        {
                            Reg record1=ds.getValue(Reg.class);
                            String ownername=record1.getOwnernameb();
                            String fname=record1.getFnameb();
                            String email=record1.getEmailb();
                            String phonenumber=record1.getPhonenumberb();
                            String password=record1.getPasswordb();
                            String street=record1.getStreetb();
                            String area=record1.getAreab();
                            String district=record1.getDistrictb();
                            String state=record1.getStateb();
                            String pincode=record1.getPincodeb();
                            list.add(new Reg(ownername,fname,email,phonenumber,password,street,area,district,state,pincode));
                            adapter.notifyDataSetChanged();
                        }
                        if(!dataSnapshot.exists()) return;
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                        builder.setSmallIcon(R.drawable.ic_launcher_background);
                        builder.setContentTitle("Notification");
                        builder.setContentText("Food Donor found!");
                        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.notify(0,builder.build());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(CharityHome.this, "Could not load the donors", Toast.LENGTH_SHORT).show();
                    }
                });
                // donors with the previous pincode
                int p2=Integer.parseInt(x)-1;
                // For x = 560001 this queries "560000"; for x = 0 it queries "-1".
                final Query q3=ref1.orderByChild("pincodeb").equalTo(String.valueOf(p2));
                q3.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The same replace-then-add step as above, keyed on the previous pincode.
                        dropRows(String.valueOf(p2));
                        for(DataSnapshot ds:dataSnapshot.getChildren())
                        {
                            Reg record1=ds.getValue(Reg.class);
                            String ownername=record1.getOwnernameb();
                            String fname=record1.getFnameb();
                            String email=record1.getEmailb();
                            String phonenumber=record1.getPhonenumberb();
                            String password=record1.getPasswordb();
                            String street=record1.getStreetb();
                            String area=record1.getAreab();
                            String district=record1.getDistrictb();
                            String state=record1.getStateb();
                            String pincode=record1.getPincodeb();
                            list.add(new Reg(ownername,fname,email,phonenumber,password,street,area,district,state,pincode));
                            adapter.notifyDataSetChanged();
                        }
                        if(!dataSnapshot.exists()) return;
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                        builder.setSmallIcon(R.drawable.ic_launcher_background);
                        builder.setContentTitle("Notification");
                        builder.setContentText("Food Donor found!");
                        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.notify(0,builder.build());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(CharityHome.this, "Could not load the donors", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(CharityHome.this, "Could not load the donors", Toast.LENGTH_SHORT).show();
            }
        });

        // Firebase delivers the callbacks later, on the main thread, so the adapter is already
        // attached when the first rows arrive.
        listview.setAdapter(adapter);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the local table means Selection finds no stored login and shows its
                // four buttons instead of coming back here.
                DatabaseHelper db=new DatabaseHelper(getApplicationContext());
                db.deleteData();
                Intent intent = new Intent(getApplicationContext(),Selection.class);
                startActivity(intent);
            }
        });
    }

    // takes out the rows that the query for this pincode gave before, as its new answer replaces them
    void dropRows(String pincode)
    {
        // Removal goes through the iterator, because removing from list inside a for-each over it
        // throws ConcurrentModificationException. Each row's pincode equals the key of the query
        // that added it, and the three keys are different strings, so a pincode given here never
        // matches rows from the other two queries.
        for(Iterator<Reg> it=list.iterator();it.hasNext();)
        {
            if(pincode.equals(it.next().getPincodeb()))
                it.remove();
        }
        // Refreshes the ListView even when nothing was removed, so a query that now returns no
        // donors also shows up as an emptied list.
        adapter.notifyDataSetChanged();
    }
}
