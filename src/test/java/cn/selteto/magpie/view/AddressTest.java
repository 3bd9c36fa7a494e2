/*
 * Drives the address list and the add/edit form against the backend, checking what reaches the
 * server, shared preferences and GlobalParams. List tests open ListAddressActivity through
 * openList and click rows. Form tests fill AddAddressActivity's fields, feed picker results back
 * with receiveResult and wait for toasts. The list and add fields hold the activity under test for
 * the helpers. Contacts supplies the one contact that the contact-picker step reads back.
 */
package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AddressTest extends AppTest {
    /**
     * The signed-in customer's addresses as the server holds them; the save and delete tests read
     * it to see what was stored.
     */
    private static final String ADDRESSES = "http://api.shop.example:3000/api/v1/customer/selectAddress?mobile=" + MOBILE;

    private ListAddressActivity list;

    /**
     * Waits for either outcome because the list fills asynchronously, and an empty result shows
     * no_address_view instead of a filled list.
     */
    private ListView openList(Intent intent) throws Exception {
        list = start(ListAddressActivity.class, intent);
        ListView view = list.findViewById(R.id.listview);
        waitFor("addresses", () -> view.getAdapter() != null || list.findViewById(R.id.no_address_view).getVisibility() == View.VISIBLE);
        return view;
    }

    /**
     * The JSON is URL-encoded into a form field so its quotes and non-ASCII text survive the
     * request body.
     */
    private void addAddressAtServer(String json) throws Exception {
        fetch("http://api.shop.example:3000/api/v1/customer/addAddress",
                "mobile=" + MOBILE + "&address=" + java.net.URLEncoder.encode(json, "UTF-8"));
    }

    @Test
    public void choosingAnAddressMakesItTheDefaultWithItsStore() throws Exception {
        signIn();
        addAddressAtServer("{\"name\":\"张三\",\"mobile\":\"" + MOBILE + "\",\"city\":\"北京市\",\"details\":\"中关村大街2号\",\"house_number\":\"1号楼\",\"lat\":39.9840,\"lng\":116.3165}");
        ListView view = openList(new Intent());
        // Two rows: the customer's existing address first, carrying the default flag, and the one
        // just added without it.
        assertEquals(2, view.getAdapter().getCount());
        assertEquals(View.VISIBLE, view.getAdapter().getView(0, null, view).findViewById(R.id.flag).getVisibility());
        assertEquals(View.INVISIBLE, view.getAdapter().getView(1, null, view).findViewById(R.id.flag).getVisibility());
        // Choosing the second row finishes the list with SUCESS, returns that Address, stores it
        // as default in SPUtils and GlobalParams, and switches STORE_ID to its store, s2.
        clickItem(view, 1);
        waitFor("chosen", list::isFinishing);
        assertEquals(ListAddressActivity.SUCESS, shadowOf(list).getResultCode());
        Address chosen = (Address) shadowOf(list).getResultIntent().getSerializableExtra("address");
        assertEquals("中关村大街2号", chosen.getDetails());
        assertEquals("s2", GlobalParams.STORE_ID);
        assertEquals(chosen, SPUtils.getAddress(app));
        assertEquals(chosen, GlobalParams.currentAddress);
    }

    @Test
    public void anAddressWithNoStoreNearIsNotChosen() throws Exception {
        signIn();
        addAddressAtServer("{\"name\":\"张三\",\"mobile\":\"" + MOBILE + "\",\"city\":\"上海市\",\"details\":\"人民广场\",\"house_number\":\"1号\",\"lat\":31.2304,\"lng\":121.4737}");
        ListView view = openList(new Intent());
        // The added address has no store near it, so choosing it shows a failure toast, keeps the
        // list open and stores no default.
        clickItem(view, 1);
        waitForToast("选择地址失败,请重试");
        assertFalse(list.isFinishing());
        assertNull(SPUtils.getAddress(app));
    }

    @Test
    public void signedOutSignsInFirstAndEmptyListShowsItsView() throws Exception {
        // Empties the first customer's addresses at the server so the list has nothing to show
        // once signed in.
        backend.data().getAsJsonArray("customers").get(0).getAsJsonObject().add("addresses", new com.google.gson.JsonArray());
        list = start(ListAddressActivity.class, new Intent());
        // Opened signed out, the list starts LoginActivity first; feeding RESULT_OK back after
        // signIn makes it load.
        Intent login = started(list);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn();
        shadowOf(list).receiveResult(login, ListAddressActivity.RESULT_OK, null);
        waitFor("empty view", () -> list.findViewById(R.id.no_address_view).getVisibility() == View.VISIBLE);
        click(list.findViewById(R.id.addAddress));
        assertEquals(AddAddressActivity.class.getName(), started(list).getComponent().getClassName());
    }

    @Test
    public void notEditableListChoosesNothing() throws Exception {
        signIn();
        // With not_editable set, tapping a row chooses nothing, but the row's update button still
        // opens the form with that row's Address, addr1.
        ListView view = openList(new Intent().putExtra("not_editable", true));
        clickItem(view, 0);
        assertFalse(list.isFinishing());
        click(view.getAdapter().getView(0, null, view).findViewById(R.id.update));
        Intent edit = started(list);
        assertEquals(AddAddressActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("addr1", ((Address) edit.getSerializableExtra("address")).getId());
    }

    /** The device's contacts: one person with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone queries get a single number; any other URI, such as the picked contact's, gets
            // one row with a display name and _ID 7.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // Written with country code, spaces and dashes; the form reduces it to the 11
                // digits 13900000009.
                phones.addRow(new Object[]{"+86 139-0000-0009"});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone._ID});
            contact.addRow(new Object[]{"王五", "7"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AddAddressActivity add;

    /**
     * Sets a field's text directly, without key events.
     */
    private void type(int id, String text) {
        ((android.widget.TextView) add.findViewById(id)).setText(text);
    }

    @Test
    public void newAddressIsCheckedFilledFromPickersAndSaved() throws Exception {
        signIn();
        GlobalParams.latitude = LAT;
        GlobalParams.longitude = LNG;
        add = start(AddAddressActivity.class, new Intent());
        // Saving an empty form, then opening the place search before a city is set, are both
        // refused with toasts.
        click(add.findViewById(R.id.right));
        waitForToast("请完善您的信息");
        click(add.findViewById(R.id.address));
        waitForToast("请先选择城市");

        click(add.findViewById(R.id.city));
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        // Picking the first item of the city dialog fills the city field.
        shadowOf(cities).clickOnItem(0);
        assertEquals("郑州市", text(add, R.id.city));

        // Registers Contacts under the contacts authority so the form's queries for the picked
        // contact resolve to its rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        click(add.findViewById(R.id.choose_contacts));
        Intent pick = started(add);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI ends in 7, the _ID Contacts reports, and the form fills receiver and
        // mobile from it.
        shadowOf(add).receiveResult(pick, AddAddressActivity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("王五", text(add, R.id.receiver));
        assertEquals("13900000009", text(add, R.id.mobile));

        type(R.id.detail, "5号楼2单元");
        // A typed place name alone carries no coordinates, so saving fails until a place comes
        // back from MapActivity.
        type(R.id.address, "花园路地铁站");
        click(add.findViewById(R.id.right));
        waitForToast("获取位置信息错误,请重新选择地址");

        click(add.findViewById(R.id.address));
        Intent map = started(add);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        Address place = new Address();
        place.setDetails("花园路地铁站");
        place.setLat(34.7741);
        place.setLng(113.6772);
        // Returns the map's result under request code 113 with an Address carrying lat and lng.
        shadowOf(add).receiveResult(map, 113, new Intent().putExtra("address", place));
        // This ten-digit number is refused; the 11-digit one below is accepted.
        type(R.id.mobile, "2390000000");
        click(add.findViewById(R.id.right));
        waitForToast("请填写正确的收货电话");

        type(R.id.mobile, "13900000009");
        click(add.findViewById(R.id.right));
        waitForToast("保存成功");
        // Result code 0 after saving; the server copy has the contact's name, sex 先生 though none
        // was chosen, and the map's latitude.
        assertEquals(0, shadowOf(add).getResultCode());
        String saved = fetch(ADDRESSES);
        assertTrue(saved.contains("\"name\":\"王五\"") && saved.contains("\"sex\":\"先生\"") && saved.contains("34.7741"));
    }

    @Test
    public void editShowsTheChangeAndDeleteRemovesIt() throws Exception {
        signIn();
        ListView view = openList(new Intent());
        // Making this address the stored default means the later delete must clear SPUtils as
        // well.
        SPUtils.setUserAddress(app, (Address) view.getAdapter().getItem(0));
        click(view.getAdapter().getView(0, null, view).findViewById(R.id.update));
        Intent edit = started(list);
        add = start(AddAddressActivity.class, edit);
        assertEquals("张三", text(add, R.id.receiver));
        // The gender group's second option saves as sex 女士.
        click(add.findViewById(R.id.gender).findViewById(R.id.second));
        type(R.id.detail, "6单元602");
        click(add.findViewById(R.id.right));
        waitForToast("保存成功");
        // Feeding the form's result back makes the list show the server's edited row, which the
        // wait spots by its new house number.
        shadowOf(list).receiveResult(edit, 0, new Intent());
        waitFor("edited", () -> ((Address) view.getAdapter().getItem(0)).getHouse_number().equals("6单元602"));
        assertEquals("女士", ((Address) view.getAdapter().getItem(0)).getSex());

        add = start(AddAddressActivity.class, new Intent().putExtra("address", (Address) view.getAdapter().getItem(0)));
        // Deleting finishes with result code 4, clears the default address and leaves the server
        // list as [].
        click(add.findViewById(R.id.delete));
        waitForToast("删除成功");
        assertEquals(4, shadowOf(add).getResultCode());
        assertNull(SPUtils.getAddress(app));
        assertEquals("[]", fetch(ADDRESSES));
    }
}
