/*
 * Start screen that either skips ahead for a stored login or offers four buttons for user or
 * charity signup and login. It reads the first row of the local donatefood table. When that row's
 * type is User or Charity and its login flag is true, it opens UserHome or CharityHome with the
 * stored phone number.
 */
package com.albeza.trashgiveaway.trashgiveaway;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class Selection extends AppCompatActivity {
    Button ur,ul,cr,cl;
    String phn,type,logindetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        ul=(Button)findViewById(R.id.userl);
        ur=(Button)findViewById(R.id.userr);
        cl=(Button)findViewById(R.id.charl);
        cr=(Button)findViewById(R.id.charr);
        DatabaseHelper db=new DatabaseHelper(this);
        Cursor res = db.getLoginDetails();
        // skip straight to the home screen when a login is stored
        try{
            // On an empty table moveToNext returns false and getString throws, and the empty catch
            // then leaves the screen on its buttons.
            res.moveToNext();
            phn = res.getString(0);
            type = res.getString(1);
            logindetails = res.getString(2);
            // These strings must match what the login and signup screens pass to insertData, such
            // as "Charity".
            if(type.equals("User") && logindetails.equals("true"))
            {
                Intent intent = new Intent(this,UserHome.class);
                intent.putExtra("phonenumber",phn);
                startActivity(intent);
            }
            if(type.equals("Charity") && logindetails.equals("true"))
            {
                Intent intent = new Intent(this,CharityHome.class);
                intent.putExtra("phonenumber",phn);
                startActivity(intent);
            }
        }
        catch(Exception e){}
        // Closes the cursor that getLoginDetails handed over, whether or not a login was found.
        res.close();

        // Each button only opens its screen; those screens write the stored login that this screen
        // checks next time.
        ur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),UserRegistration.class);
                startActivity(intent);
            }
        });
        ul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),UserLogin.class);
                startActivity(intent);
            }
        });
        cr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),CharityRegistration.class);
                startActivity(intent);
            }
        });
        cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),CharityLogin.class);
                startActivity(intent);
            }
        });
    }
}
