/*
 * Drives the personal-center, profile-editing, portrait and picker screens under Robolectric, with
 * AppRun supplying the stub server, login, looper stepping and the hand-off from one started
 * intent to the next screen. Each test logs a user in, opens a screen, then acts through small
 * helpers that tap views, type, read labels and wait with AppRun.until for an expected text or
 * state. Results are checked in three places: the labels on screen, UserInfoModel.currentUser()
 * and the user record the stub server keeps. Portrait flows are replayed by taking the intents the
 * screen starts for result and feeding results back by hand, writing real JPEG files wherever the
 * app expects camera or crop output.
 */
package com.quasania.buyer;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.*;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.obladex.mediachooser.activity.*;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.ui.*;

import genius.android.SBConfig;
import genius.android.file.Files;
import genius.android.http.BaseHttpCallback;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The personal center, the profile, portrait and log out, the image and folder pickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /** A device's media provider: scans the camera's file:// output (targetSdk 22). */
    public static class Media extends ContentProvider {
        public Bundle call(String m, String arg, Bundle e) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
        public boolean onCreate() { return true; }
        /**
         * The remaining operations return null or zero, so a query through this provider yields no
         * cursor.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void end() {
        // Runs after every test, so whatever AppRun started in one test is ended before the next
        // begins.
        AppRun.end();
    }

    /**
     * Reads any TextView subclass by id, EditText included, as a plain String.
     */
    static String t(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Gives the name relative to the app package, which is why the asserts compare against names
     * with a leading dot such as ".ui.LoginActivity".
     */
    static String next() {
        return AppRun.nextIntent().getComponent().getShortClassName();
    }

    /**
     * Only the most recent toast is compared, so a matching toast that was replaced by another
     * before the wait ends does not count.
     */
    static boolean toast(String s) {
        return AppRun.until(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads at most the nine latest private messages with that sender, enough to tell zero from
     * one.
     */
    static int msgs(String from) {
        return RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, from, 9).size();
    }

    /**
     * Order is nickname, gender, age, signature, matching the saved lists compared against it.
     */
    static List<String> labels(Activity ui) {
        return asList(t(ui, R.id.tv_nickname), t(ui, R.id.tv_gender), t(ui, R.id.tv_age), t(ui, R.id.tv_signature));
    }

    /**
     * Writes a 40×40 solid-colour bitmap as JPEG at quality 90, creating parent folders first; a
     * .png name still gets JPEG bytes. IO failures come out as RuntimeException so callers need no
     * throws clause.
     */
    static File jpg(File f) {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffff00ff);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return f;
    }

    /** Taps a row of the portrait's sheet (0 拍照, 1 从相册选择). */
    static void sheet(Activity ui, int row) {
        // The dialog's content holds the rows two ViewGroups deep, so row indexes the clickable
        // row directly.
        tap(ui, R.id.iv_head);
        ViewGroup root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getChildAt(row).performClick();
    }

    /**
     * Each call pops the next activity started for result, so calls must follow the order in which
     * the screen started them.
     */
    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** The crop screen writes the cropped file where it was asked to. */
    static void crop(Activity ui, Intent crop) {
        // Writes an image at the EXTRA_OUTPUT path the crop request named, then reports RESULT_OK
        // with an empty intent, so the result carries nothing but the file at that path.
        jpg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(ui).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    static PopupWindow ageWheel(Activity ui) {
        // The 100 ms run lets the popup show before it is fetched as the latest popup window.
        tap(ui, R.id.ll_age);
        AppRun.run(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void viewing(Activity ui) {
        // The edit button reading 修改 again is the sign that the screen has left editing mode.
        assertTrue(AppRun.until(() -> "修改".equals(t(ui, R.id.tv_edit))));
    }

    static UserInfoActivity loaded(UserInfoActivity ui) {
        // A non-empty nickname label means the profile has arrived and been bound.
        assertTrue(AppRun.until(() -> !t(ui, R.id.tv_nickname).isEmpty()));
        return ui;
    }

    /**
     * Starts the stub server, logs the phone in and opens the profile, returning only once it has
     * loaded.
     */
    static UserInfoActivity profile(String phone) {
        AppRun.server();
        AppRun.login(phone);
        return loaded(Robolectric.setupActivity(UserInfoActivity.class));
    }

    @Test
    public void personalCenter() {
        AppRun.server();
        UserInfoModel me = AppRun.login("13811111201");
        // Blanks the nickname first, so the centre's name label starts with the placeholder --.
        AppRun.post("customer/user/changeinfo", "nickname=");
        tap(Robolectric.setupActivity(MainMenuActivity.class), R.id.tv_menu_personal);
        var c = Robolectric.buildActivity(PersonalCenterActivity.class, AppRun.nextIntent()).setup();
        PersonalCenterActivity pc = c.get();
        // A second of looper time lets the centre's profile request settle before the placeholder
        // is checked.
        AppRun.run(1000);
        assertEquals("--", t(pc, R.id.tv_change_head));

        // changes show when the screen shows again
        Worker.submitHeader("头像", jpg(new File(pc.getCacheDir(), "p.jpg")), new BaseHttpCallback<UserInfoModel.SimpleUserInfo>() {});
        // Both the portrait upload and the new nickname go straight to the server, behind the open
        // screen.
        AppRun.post("customer/user/changeinfo", "nickname=Lily");
        // The upload is asynchronous; the test waits for the server record to hold a portrait URI
        // before cycling the screen.
        assertTrue(AppRun.until(() -> !"".equals(AppRun.server().user(me.mobile).get("portraitUri"))));
        // Only after a pause and resume are the new name and a drawn portrait expected on screen.
        c.pause().resume();
        assertTrue(AppRun.until(() -> "Lily".equals(t(pc, R.id.tv_change_head))
                && ((ImageView) pc.findViewById(R.id.iv_head)).getDrawable() != null));

        tap(pc, R.id.ll_collect);
        assertEquals(".ui.MyCollectionsActivity", next());
        tap(pc, R.id.ll_orders);
        // The orders row is checked by the sid extra it passes, not by class name.
        assertEquals(me.sid, AppRun.nextIntent().getStringExtra("sid"));
        tap(pc, R.id.ll_info);
        assertEquals(".ui.UserInfoActivity", next());
        tap(pc, R.id.iv_back);
        // The back button finishes the centre.
        assertTrue(pc.isFinishing());
    }

    @Test
    public void profilePortraitLogOut() {
        // Registers Media under the authority media so the camera flow's call into the media
        // provider gets a Uri back.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.buildContentProvider(Media.class).create("media").get());
        var server = AppRun.server();
        UserInfoModel me = AppRun.login("13811111301");
        MainMenuActivity.start(RuntimeEnvironment.getApplication(), false);
        // AppRun.next opens the activity of the next started intent, so menu, centre and profile
        // form a real stack that log out later has to close.
        MainMenuActivity menu = AppRun.next();
        tap(menu, R.id.tv_menu_personal);
        PersonalCenterActivity pc = AppRun.next();
        tap(pc, R.id.ll_info);
        UserInfoActivity ui = loaded(AppRun.next());
        // A fresh user shows 用户 plus the phone's last four digits, 女, 18, and -- for the empty
        // signature.
        assertEquals(asList("用户1301", "女", "18", "--"), labels(ui));

        tap(ui, R.id.tv_edit);
        type(ui, R.id.ev_nickname_update, "小美");
        tap(ui, R.id.rb_sex_man);
        // 150 characters are typed, but the signature field keeps only the first 140.
        char[] sig = new char[150];
        Arrays.fill(sig, '好');
        type(ui, R.id.ev_signature_update, new String(sig));
        String sig140 = new String(sig, 0, 140);
        assertEquals(sig140, t(ui, R.id.ev_signature_update));
        PopupWindow age = ageWheel(ui);
        View wheel = age.getContentView().findViewById(R.id.wheel_view_wv);
        // Scrolls seven rows of 40 dp, converted to pixels by density; from the default 18 this
        // lands on 25.
        wheel.scrollTo(0, 7 * (int) (40 * ui.getResources().getDisplayMetrics().density));
        long now = SystemClock.uptimeMillis();
        // The ACTION_UP lets the wheel settle on a row; the 300 ms run lets it finish before the
        // finish view is tapped.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        AppRun.run(300);
        age.getContentView().findViewById(R.id.tv_finish_age).performClick();
        assertEquals("25", t(ui, R.id.tv_age));
        // The second tap saves; the same four values must then appear on screen, in the cached
        // current user and in the server record, whose gender key is sex.
        tap(ui, R.id.tv_edit);
        viewing(ui);
        List<String> saved = asList("小美", "男", "25", sig140);
        assertEquals(saved, labels(ui));
        UserInfoModel u = UserInfoModel.currentUser();
        assertEquals(saved, asList(u.nickname, u.gender, u.age, u.signature));
        Map<String, Object> s = server.user(me.mobile);
        assertEquals(saved, asList(s.get("nickname"), s.get("sex"), s.get("age"), s.get("signature")));

        // a portrait from the camera, cropped and uploaded
        tap(ui, R.id.tv_edit);
        // Row 0 opens the camera, whose EXTRA_OUTPUT must be the file Uri of
        // Config.getPhotoPath().
        sheet(ui, 0);
        Intent camera = started(ui);
        File photo = new File(Config.getPhotoPath());
        assertEquals(Uri.fromFile(photo), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        jpg(photo);
        // The camera returns null data, so the screen has to go on from the file it asked for; the
        // crop it starts next must use that same Uri.
        shadowOf(ui).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started(ui);
        assertEquals(Uri.fromFile(photo), crop.getData());
        crop(ui, crop);
        // The success toast waits for the upload; the stored URL must then agree on the server and
        // in the current user.
        assertTrue(toast("头像修改成功"));
        String url = (String) server.user(me.mobile).get("portraitUri");
        assertTrue(url.startsWith("http://img.service.example/"));
        assertEquals(url, UserInfoModel.currentUser().portraitUri);

        // log out: login, IM and screens go
        tap(ui, R.id.tv_edit);
        viewing(ui);
        // One text message from the first consultant shows IM is connected and delivering before
        // log out.
        String seller = server.consultantRyId(0), hi = "{\"content\":\"hi\"}";
        server.imSend(server.consultantToken(0), me.ryId, "RC:TxtMsg", hi);
        assertTrue(AppRun.until(() -> msgs(seller) == 1));
        tap(ui, R.id.tv_logout);
        AppRun.run(200);
        // Log out finishes all three stacked screens and starts the login screen.
        assertTrue(menu.isFinishing() && pc.isFinishing() && ui.isFinishing());
        assertEquals(".ui.LoginActivity", next());
        assertFalse(UserInfoModel.isLogin());
        // After log out a further message is sent, and 2.5 s later the conversation lists none at
        // all, the earlier message included.
        server.imSend(server.consultantToken(0), me.ryId, "RC:TxtMsg", hi);
        AppRun.run(2500);
        assertEquals(0, msgs(seller));
    }

    @Test
    public void imageAndFolderPickers() throws IOException {
        // Four images in three folders: two in Shots, one in Download and one in the dot-folder
        // .thumbs.
        File root = Environment.getExternalStorageDirectory();
        jpg(new File(root, "Pictures/Shots/y.jpg"));
        jpg(new File(root, "Pictures/Shots/z.png"));
        jpg(new File(root, "Download/d.jpg"));
        jpg(new File(root, ".thumbs/t.jpg"));
        DirectoryListActivityForDirPicker dp = Robolectric.setupActivity(DirectoryListActivityForDirPicker.class);
        AbsListView list = (AbsListView) ((ViewGroup) ((ViewGroup) dp.findViewById(R.id.root)).getChildAt(0)).getChildAt(0);
        // Only two rows appear, so .thumbs is left out; labels carry image counts, and z.png
        // counts toward Shots.
        assertTrue(AppRun.until(() -> list.getCount() == 2));
        // Row order is not fixed, so shots is the index of "Shots (2)" and 1 - shots is the other
        // row.
        int shots = "Shots (2)".equals(list.getItemAtPosition(0)) ? 0 : 1;
        assertEquals("Download (1)", list.getItemAtPosition(1 - shots));
        // Choosing a folder finishes the picker with that folder's absolute path as the only
        // selected path.
        list.performItemClick(list.getChildAt(shots), shots, shots);
        assertTrue(dp.isFinishing());
        assertEquals(asList(new File(root, "Pictures/Shots").getPath()),
                DirectoryListActivityForDirPicker.getSelectedPaths(shadowOf(dp).getResultIntent()));
        Activity back = Robolectric.setupActivity(DirectoryListActivityForDirPicker.class);
        // Leaving by the back button finishes the picker without any result intent.
        tap(back, R.id.left_btn);
        assertTrue(back.isFinishing());
        assertNull(shadowOf(back).getResultIntent());

        File cam = new File(Files.path.getCameraPath());
        jpg(new File(cam, "a.jpg"));
        jpg(new File(cam, "b.png"));
        // a.jpg is made older than b.png; picking position 1 must crop a.jpg, so the grid lists
        // newer files first.
        new File(cam, "a.jpg").setLastModified(1000000);
        UserInfoActivity ui = profile("13811112001");
        tap(ui, R.id.tv_edit);
        // Row 1 starts two activities for result: first an ACTION_PICK album intent, then the
        // app's own picker, which opens on the camera folder.
        sheet(ui, 1);
        assertEquals(Intent.ACTION_PICK, started(ui).getAction());
        Intent pick = started(ui);
        DirectoryListActivity dl = AppRun.open(pick);
        AbsListView grid = dl.findViewById(R.id.gv_dir_images);
        assertEquals(2, grid.getCount());
        assertEquals("Camera", t(dl, R.id.tv_dir_title));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(dl.isFinishing());
        // The picker's own result code and intent are handed back to the profile by hand, as the
        // system would.
        shadowOf(ui).receiveResult(pick, shadowOf(dl).getResultCode(), shadowOf(dl).getResultIntent());
        Intent crop = started(ui);
        assertEquals(Uri.fromFile(new File(cam, "a.jpg")), crop.getData());
        crop(ui, crop);
        assertTrue(toast("头像修改成功"));

        // a photo taken in the southern hemisphere has its place
        String geo = jpg(new File(cam, "g.jpg")).getPath();
        // A JPEG given GPS tags with latitude ref S and longitude ref E must still be reported as
        // having GPS info.
        android.media.ExifInterface exif = new android.media.ExifInterface(geo);
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE, "33/1,52/1,0/1");
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE_REF, "S");
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE, "151/1,12/1,0/1");
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        assertTrue(com.zenlalix.mediachooser.utils.PhotoUtils.hasGPSInfo(geo));
    }

    @Test
    public void profileOfflineRefusedBlankNicknameAgeOutOfRange() {
        AppRun.server();
        UserInfoModel me = AppRun.login("13811111302");
        // Age 70 is stored before the screen opens; finishing the wheel untouched later shows 18,
        // not 70.
        AppRun.post("customer/user/changeinfo", "age=70");
        UserInfoActivity ui = Robolectric.setupActivity(UserInfoActivity.class);
        assertTrue(AppRun.until(() -> "70".equals(t(ui, R.id.tv_age))));

        var cm = ui.getSystemService(ConnectivityManager.class);
        var net = cm.getActiveNetworkInfo();
        // With no active network, tapping edit only toasts and the screen stays viewing; the saved
        // NetworkInfo is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(ui, R.id.tv_edit);
        assertEquals("网络异常，无法修改资料", ShadowToast.getTextOfLatestToast());
        assertEquals("修改", t(ui, R.id.tv_edit));
        shadowOf(cm).setActiveNetworkInfo(net);

        tap(ui, R.id.tv_edit);
        ageWheel(ui).getContentView().findViewById(R.id.tv_finish_age).performClick();
        assertEquals("18", t(ui, R.id.tv_age));
        type(ui, R.id.ev_nickname_update, "  ");
        // An expired sid makes the save fail with 请先登录; the button stays 保存, so the screen is
        // still editing, and the server keeps 70.
        SBConfig.getInstance().put("sid", "expired");
        tap(ui, R.id.tv_edit);
        assertTrue(toast("请先登录"));
        assertEquals("保存", t(ui, R.id.tv_edit));
        assertEquals("70", AppRun.server().user(me.mobile).get("age"));

        // With the sid restored the save goes through: the two-space nickname is not stored, the
        // old one stays, and age 18 reaches the server.
        SBConfig.getInstance().put("sid", me.sid);
        tap(ui, R.id.tv_edit);
        viewing(ui);
        assertEquals("用户1302", t(ui, R.id.tv_nickname));
        assertEquals("18", AppRun.server().user(me.mobile).get("age"));

        // the profile failed to load: 修改 online stays viewing
        SBConfig.getInstance().put("sid", "expired");
        // This profile opens with an expired sid, so its load fails; after a second and a restored
        // sid, tapping 修改 still does not enter editing.
        UserInfoActivity none = Robolectric.setupActivity(UserInfoActivity.class);
        AppRun.run(1000);
        SBConfig.getInstance().put("sid", me.sid);
        tap(none, R.id.tv_edit);
        assertEquals("修改", t(none, R.id.tv_edit));
    }

    @Test
    public void portraitCancelledOrRefusedChangesNothing() {
        UserInfoActivity ui = profile("13811111303");
        tap(ui, R.id.tv_edit);
        sheet(ui, 1);
        // Album is the first request started, pick the app's picker started after it.
        Intent album = started(ui);
        Intent pick = started(ui);
        // the picker on an empty folder, left by its back button
        DirectoryListActivity dl = AppRun.open(pick);
        // No image is in the folder the picker opens, so it shows its empty view.
        assertEquals(View.VISIBLE, dl.findViewById(R.id.tv_dir_empty).getVisibility());
        tap(dl, R.id.left_btn);
        // Both the picker left by back and a cancelled album are returned, and neither starts a
        // crop or any other activity.
        shadowOf(ui).receiveResult(pick, shadowOf(dl).getResultCode(), shadowOf(dl).getResultIntent());
        shadowOf(ui).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(ui).getNextStartedActivityForResult());

        // the album's picture is cropped; a cancelled crop uploads nothing
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // An album result with a content Uri goes to crop with that Uri as its data.
        shadowOf(ui).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = started(ui);
        assertEquals(picked, crop.getData());
        // A cancelled crop leaves no toast after half a second, so nothing was uploaded.
        shadowOf(ui).receiveResult(crop, Activity.RESULT_CANCELED, null);
        AppRun.run(500);
        assertNull(ShadowToast.getTextOfLatestToast());

        // a refused upload toasts and keeps the stored portrait
        shadowOf(ui).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        crop = started(ui);
        String sid = UserInfoModel.currentUser().sid;
        // The sid expires only after the crop was started, so the refusal comes from the upload
        // itself and the portrait stays empty.
        SBConfig.getInstance().put("sid", "expired");
        crop(ui, crop);
        assertTrue(toast("请先登录"));
        SBConfig.getInstance().put("sid", sid);
        assertEquals("", UserInfoModel.currentUser().portraitUri);
    }
}
