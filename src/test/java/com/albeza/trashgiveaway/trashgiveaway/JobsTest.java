/*
 * Runs the app's screens under Robolectric and checks each job from end to end. A test builds an
 * activity, types into its fields and clicks, then inspects the intent it started, the toast, the
 * local login row and the stored Firebase nodes. Clicks and reads both idle the main looper before
 * looking, so posted callbacks and started activities are settled first. Most tests reach a home
 * screen by passing the intent that signUp returns to buildActivity, so a sign-up that starts
 * nothing breaks every later step.
 */
package com.albeza.trashgiveaway.trashgiveaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** One test a job of the app, driving the screens as the app joins them. The database lives on between tests, so each test takes its own phone numbers and pincodes. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Paired by index with the values in signUp, so the order here must match that array.
     */
    private static final int[] FIELDS = {R.id.ownername, R.id.fname, R.id.email, R.id.phonenumber, R.id.password,
            R.id.street, R.id.area, R.id.district, R.id.state, R.id.pincode};

    /**
     * The DatabaseHelper instances built on this context read the same login table that the
     * activities write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsFourButtonsEachOpeningItsScreen() {
        Activity selection = Robolectric.buildActivity(Selection.class).setup().get();
        // Nothing is started at launch here because no remembered login has been inserted yet.
        assertNull(shadowOf(selection).getNextStartedActivity());
        int[] buttons = {R.id.userr, R.id.userl, R.id.charr, R.id.charl};
        Class<?>[] screens = {UserRegistration.class, UserLogin.class, CharityRegistration.class, CharityLogin.class};
        for (int i = 0; i < buttons.length; i++) {
            // buttons[i] must open screens[i]; only the target class name is compared, not the
            // extras.
            assertEquals(screens[i].getName(), click(selection, buttons[i]).getComponent().getClassName());
        }
    }

    @Test
    public void rememberedLoginOpensItsHome() {
        DatabaseHelper db = new DatabaseHelper(context);
        // The third column "true" marks the login as remembered, and Selection is expected to
        // forward straight to that type's home with the phone as the "phonenumber" extra.
        db.insertData("9000000001", "User", "true");
        assertOpens(UserHome.class, "9000000001", started(Robolectric.buildActivity(Selection.class).setup().get()));
        // Clearing the first row means the second launch sees only the Charity login.
        db.deleteData();
        db.insertData("9000000002", "Charity", "true");
        assertOpens(CharityHome.class, "9000000002", started(Robolectric.buildActivity(Selection.class).setup().get()));
    }

    @Test
    public void donorSignUpStoresRegAndLoginAndOpensUserHome() {
        checkSignUp(UserRegistration.class, UserHome.class, "userregistrations", "9000000011", "User");
    }

    @Test
    public void donorLoginChecksThePassword() {
        checkLogin(UserRegistration.class, UserLogin.class, UserHome.class, "9000000021", "User");
    }

    @Test
    public void charitySignUpStoresRegAndLoginAndOpensCharityHome() {
        checkSignUp(CharityRegistration.class, CharityHome.class, "charityregistrations", "9000000031", "Charity");
    }

    @Test
    public void charityLoginChecksThePassword() {
        checkLogin(CharityRegistration.class, CharityLogin.class, CharityHome.class, "9000000041", "Charity");
    }

    @Test
    public void donatingCopiesTheRegAndListsIt() {
        UserHome home = userHome("9000000051", "300010");
        click(home, R.id.donatefoodbutton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // The spinner must offer exactly the entries of R.array.drop.
        assertEquals(context.getResources().getStringArray(R.array.drop).length, spinner.getAdapter().getCount());
        // Cancel must close the dialog without writing anything under maindatabase/<phone>.
        click(dialog.findViewById(R.id.cancel));
        assertFalse(dialog.isShowing());
        assertNull(read("maindatabase/9000000051").getValue());

        donate(home);
        assertEquals("Notified to nearby Orphan Homes", ShadowToast.getTextOfLatestToast());
        // The donation is read back as a Reg: it carries the donor's pincode but no password.
        Reg donation = read("maindatabase/9000000051").getValue(Reg.class);
        assertEquals("300010", donation.getPincodeb());
        assertNull(donation.getPasswordb());
        // The donor's own list shows a single row, its own phone.
        assertEquals(List.of("9000000051"), rows(home));
    }

    @Test
    public void withdrawingRemovesTheDonation() {
        UserHome home = userHome("9000000061", "400010");
        donate(home);
        click(home, R.id.delete);
        assertNull(read("maindatabase/9000000061").getValue());
        assertEquals(List.of(), rows(home));
    }

    @Test
    public void charitySeesDonorsOfItsOwnAndNextPincodes() {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // an empty pincode has no next one and no donors: nothing is posted
        Robolectric.buildActivity(CharityHome.class, signUp(CharityRegistration.class, "9000000070", "")).setup();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Donors sit at 500010, 500011, 500009 and 500012, and 9000000075 registers at 500010
        // without donating. A charity at 500010 should list 71 (same pincode), 72 and 73 (one
        // away), but not 74 (two away) or 75 (no donation).
        donate(userHome("9000000071", "500010"));
        donate(userHome("9000000072", "500011"));
        donate(userHome("9000000073", "500009"));
        donate(userHome("9000000074", "500012"));
        userHome("9000000075", "500010");
        Intent home = signUp(CharityRegistration.class, "9000000076", "500010");
        CharityHome charity = Robolectric.buildActivity(CharityHome.class, home).setup().get();
        // Delivers the listener callbacks and the notification before the rows and the
        // notification manager are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = rows(charity);
        // Sorted with natural order because row order follows the database, not the donation
        // order.
        rows.sort(null);
        assertEquals(List.of("9000000071", "9000000072", "9000000073"), rows);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
        // a new donation lists each donor once
        donate(userHome("9000000077", "500010"));
        rows = rows(charity);
        rows.sort(null);
        assertEquals(List.of("9000000071", "9000000072", "9000000073", "9000000077"), rows);
    }

    @Test
    public void logoutClearsTheLoginAndSelectionStays() {
        UserHome user = userHome("9000000081", "600010");
        assertEquals(Selection.class.getName(), click(user, R.id.logout).getComponent().getClassName());
        // After logout the login table has no row, so a fresh Selection started next must open
        // nothing.
        assertFalse(new DatabaseHelper(context).getLoginDetails().moveToFirst());
        assertNull(started(Robolectric.buildActivity(Selection.class).setup().get()));

        Intent home = signUp(CharityRegistration.class, "9000000082", "600020");
        CharityHome charity = Robolectric.buildActivity(CharityHome.class, home).setup().get();
        assertEquals(Selection.class.getName(), click(charity, R.id.logout).getComponent().getClassName());
        assertFalse(new DatabaseHelper(context).getLoginDetails().moveToFirst());
    }

    /**
     * Signs up once at pincode 100010, checks the stored Reg and login row, then repeats the phone
     * at 100020 and expects nothing to change.
     */
    private void checkSignUp(Class<? extends Activity> registration, Class<? extends Activity> homeScreen,
                             String registrations, String phone, String type) {
        Intent home = signUp(registration, phone, "100010");
        assertOpens(homeScreen, phone, home);
        Reg reg = read(registrations + "/" + phone).getValue(Reg.class);
        assertEquals("Owner " + phone, reg.getOwnernameb());
        // This only proves that the typed text "secret" is not what gets stored.
        assertNotEquals("secret", reg.getPasswordb());
        assertEquals("100010", reg.getPincodeb());
        assertStoredLogin(phone, type);
        // the same phone number again leaves the account as it was
        assertNull(signUp(registration, phone, "100020"));
        assertEquals("100010", read(registrations + "/" + phone).getValue(Reg.class).getPincodeb());
        // The home screen must still build from the first intent after the refused duplicate.
        Robolectric.buildActivity(homeScreen, home).setup();
    }

    /**
     * Deletes the remembered login that sign-up stored, so the row checked at the end can only
     * come from the login screen. Then tries an empty form, a wrong password and the right one, in
     * that order.
     */
    private void checkLogin(Class<? extends Activity> registration, Class<? extends Activity> loginScreen,
                            Class<? extends Activity> homeScreen, String phone, String type) {
        signUp(registration, phone, "700010");
        DatabaseHelper db = new DatabaseHelper(context);
        db.deleteData();
        Activity login = Robolectric.buildActivity(loginScreen).setup().get();
        // an empty form finds no password: the error path
        assertNull(click(login, R.id.login));
        assertEquals("Invalid Credentials", ShadowToast.getTextOfLatestToast());
        // Resetting keeps the next toast check from passing on the toast already shown.
        ShadowToast.reset();
        type(login, R.id.phonenumber, phone);
        type(login, R.id.password, "wrong");
        assertNull(click(login, R.id.login));
        assertEquals("Invalid Credentials", ShadowToast.getTextOfLatestToast());
        // Failed logins must leave the login table empty.
        assertFalse(db.getLoginDetails().moveToFirst());

        type(login, R.id.password, "secret");
        assertOpens(homeScreen, phone, click(login, R.id.login));
        assertStoredLogin(phone, type);
    }

    /** Fills the ten fields of a registration screen and signs up; gives the started intent. */
    private Intent signUp(Class<? extends Activity> screen, String phone, String pincode) {
        Activity registration = Robolectric.buildActivity(screen).setup().get();
        // The phone goes into two fields (owner name and phone number) so every account is told
        // apart. The password is always "secret" and the pincode is whatever the caller gives.
        String[] values = {"Owner " + phone, "Name", "a@b.in", phone, "secret", "Street", "Area", "District", "State", pincode};
        for (int i = 0; i < FIELDS.length; i++) {
            type(registration, FIELDS[i], values[i]);
        }
        // Null when the registration screen starts no activity, for example on a repeated phone.
        return click(registration, R.id.signupbutton);
    }

    private UserHome userHome(String phone, String pincode) {
        // A donor home opened from a fresh sign-up; phone and pincode must be unused by earlier
        // tests.
        return Robolectric.buildActivity(UserHome.class, signUp(UserRegistration.class, phone, pincode)).setup().get();
    }

    private void donate(UserHome home) {
        click(home, R.id.donatefoodbutton);
        // Relies on the donate click having shown the dialog that ShadowDialog reports as latest.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
    }

    private List<String> rows(Activity home) {
        ListView list = home.findViewById(R.id.listview);
        List<String> phones = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Row views are built through the adapter with no view to reuse, so this works without
            // the ListView having been laid out.
            TextView phone = list.getAdapter().getView(i, null, list).findViewById(R.id.phonenumber);
            phones.add(phone.getText().toString());
        }
        return phones;
    }

    /**
     * Columns are read by position: 0 is the phone, 1 the account type, 2 the remembered flag.
     */
    private void assertStoredLogin(String phone, String type) {
        Cursor login = new DatabaseHelper(context).getLoginDetails();
        assertTrue(login.moveToFirst());
        assertEquals(phone, login.getString(0));
        assertEquals(type, login.getString(1));
        assertEquals("true", login.getString(2));
    }

    private static void assertOpens(Class<? extends Activity> screen, String phone, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.getStringExtra("phonenumber"));
    }

    private static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand the snapshot back, since a captured
        // local must be effectively final.
        DataSnapshot[] seen = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                seen[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idles so that a callback posted to the main looper arrives before returning; if
        // onCancelled runs instead, the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return seen[0];
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Intent click(Activity activity, int id) {
        // The view found is used as a Button, so every id clicked this way must be a Button or a
        // subclass, or a ClassCastException follows.
        click(activity.findViewById(id));
        return started(activity);
    }

    private static void click(Button button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // intent can be read only once.
        return shadowOf(activity).getNextStartedActivity();
    }
}
