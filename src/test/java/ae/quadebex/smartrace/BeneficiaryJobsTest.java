package ae.quadebex.smartrace;

import ae.quadebex.smartrace.activities.AddBeneficiaryActivity;
import ae.quadebex.smartrace.activities.EditProfileActivity;
import ae.quadebex.smartrace.activities.FileDownloadActivity;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.fragments.BeneficiaryFragment;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static ae.quadebex.smartrace.ProfileJobsTest.alert;
import static ae.quadebex.smartrace.ProfileJobsTest.error;
import static ae.quadebex.smartrace.ProfileJobsTest.newMember;
import static ae.quadebex.smartrace.ProfileJobsTest.open;
import static ae.quadebex.smartrace.ProfileJobsTest.text;
import static ae.quadebex.smartrace.ProfileJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8 jobs 25-27: the beneficiary tab of the edit-profile screen, adding one (pickers, the cropper and the
 * system's pickers) and deleting one, and the add screen's required fields. Beneficiaries are added and deleted only
 * for participants registered here.
 */
@RunWith(RobolectricTestRunner.class)
public class BeneficiaryJobsTest extends AppHost {

    /** Opens the edit-profile screen from the main screen's toolbar as the logged-in user and shows its beneficiary tab. */
    private static ActivityController<EditProfileActivity> beneficiaryTab() {
        Activity main = open(0, 0);
        shadowOf(main).clickMenuItem(R.id.action_edit_profile);
        ActivityController<EditProfileActivity> edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitUntil(() -> edit.get().findViewById(R.id.bt_add_beneficiary) != null);
        ((TabLayout) edit.get().findViewById(R.id.tabs)).getTabAt(1).select();
        return edit;
    }

    /** What the backend now holds as the user's active beneficiary (the fragment's own call). */
    private static String activeBeneficiary() throws IOException {
        HttpURLConnection call = (HttpURLConnection) new URL(
                "https://backend.example/appservice/api/Registration/getActiveBeneficiaryInfo").openConnection();
        call.setRequestProperty("token", MyPreferences.getInstance(RuntimeEnvironment.getApplication()).getToken());
        try (InputStream in = call.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps a row of the list popup that the screen has just opened. */
    private static void pick(int row) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Taps a document icon and plays the cropper's user and the system: the picker answers with an image made here. */
    private static void addImage(Activity add, int icon) throws IOException {
        add.findViewById(icon).performClick();
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup();
        Intent getContent = shadowOf(cropper.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        File image = new File(add.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper.get()).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(add).receiveResult(crop, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
    }

    @Test
    public void beneficiaryTabShowsDetailsAndThreeDocuments() throws IOException {
        logInAs("UAE-1001", "pass1234");
        Activity edit = beneficiaryTab().get();
        waitUntil(() -> text(edit, R.id.et_customer_bankname).equals("National Bank"));
        assertEquals("Rashid Salem", text(edit, R.id.et_customer_accountname));
        assertEquals("AE070331234567890123456", text(edit, R.id.et_customer_iban));
        assertEquals("UAE", text(edit, R.id.et_benef_country));
        assertEquals("Owner", text(edit, R.id.et_customer_beneficiary_type));
        assertEquals("id_card_front.png", text(edit, R.id.tv_id_card_front_name));
        assertEquals("id_card_back.png", text(edit, R.id.tv_id_card_back_name));
        assertEquals("bank_letter.pdf", text(edit, R.id.tv_bank_letter));
        ImageView back = edit.findViewById(R.id.iv_id_back_icon); // the stand-in's 320x200 picture
        waitUntil(() -> back.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) back.getDrawable()).getBitmap().getWidth() == 320);
        assertEquals(R.drawable.ic_podf_icon,
                shadowOf(((ImageView) edit.findViewById(R.id.iv_bank_letter_icon)).getDrawable()).getCreatedFromResId());

        // Details that come without a documents array show with no documents.
        BeneficiaryFragment tab = FragmentManager.findFragment(back);
        tab.getBeneficiaryListFromJSON("{\"data\":{\"BeneficiaryDetails\":{\"bankName\":\"Coast Bank\"}}}");
        assertEquals("Coast Bank", text(edit, R.id.et_customer_bankname));
        assertEquals(View.GONE, edit.findViewById(R.id.ll_id_frontConainer).getVisibility());

        // A document the backend refuses shows the placeholder and frees the screen.
        ImageView refused = start(FileDownloadActivity.class, new Intent().putExtra("isFromInbox", false)
                .putExtra("documentId", 999).putExtra("documentName", "gone").putExtra("documentType", "IdFront")
                .putExtra("documentExtension", ".png").putExtra("isTemperory", false)).findViewById(R.id.image);
        waitUntil(() -> refused.getDrawable() != null);
        assertEquals(R.drawable.no_image_icon, shadowOf(refused.getDrawable()).getCreatedFromResId());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addBeneficiaryWithPickersImagesAndPdfThenTheTabShowsIt() throws IOException {
        newMember();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<EditProfileActivity> screen = beneficiaryTab();
        Activity edit = screen.get();
        edit.findViewById(R.id.bt_add_beneficiary).performClick();
        Activity add = next();
        waitUntil(() -> {
            add.findViewById(R.id.et_customer_bankname).performClick(); // does nothing until the banks arrive
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_list) != null;
        });
        pick(1);
        add.findViewById(R.id.et_benef_country).performClick();
        pick(2);
        add.findViewById(R.id.et_customer_beneficiary_type).performClick();
        pick(1);
        add.findViewById(R.id.et_issued_expiry).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, 2, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(add, R.id.et_issued_expiry).equals("March 15, 2031"));
        type(add, R.id.et_customer_nationid, "784-1990-7654321-1");
        type(add, R.id.et_customer_accountname, "Trainer Account");
        type(add, R.id.et_customer_account_number, "9988776655");
        type(add, R.id.et_customer_iban, "AE460260001234567890123");
        type(add, R.id.et_customer_email, "Trainer@Mail.Club-7.example");
        addImage(add, R.id.iv_id_front_icon);
        addImage(add, R.id.iv_id_back_icon);

        add.findViewById(R.id.iv_bank_letter_icon).performClick();
        pick(1); // "Upload PDF Document"
        Intent openDocument = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, openDocument.getAction());
        File pdf = new File(add.getCacheDir(), "letter.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        }
        shadowOf(add).receiveResult(openDocument, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));

        add.findViewById(R.id.bt_submit_beneficiary).performClick();
        waitUntil(add::isFinishing);
        assertTrue(activeBeneficiary().contains("\"IsTemperory\":true"));
        screen.pause().stop().restart().start().resume();
        waitUntil(() -> text(edit, R.id.et_customer_bankname).equals("Gulf Commercial Bank"));
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BeneficiaryFragment).count()); // the tab itself was refreshed
        assertEquals("Oman", text(edit, R.id.et_benef_country));
        assertEquals("Trainer", text(edit, R.id.et_customer_beneficiary_type));
        assertEquals("Trainer Account", text(edit, R.id.et_customer_accountname));
        assertEquals("id_card_front.jpg", text(edit, R.id.tv_id_card_front_name));
        assertEquals("id_card_back.jpg", text(edit, R.id.tv_id_card_back_name));
        assertEquals("bank_letter.pdf", text(edit, R.id.tv_bank_letter));
    }

    @Test
    public void deleteBeneficiaryRemovesIt() throws IOException {
        newMember();
        assertTrue(ApiClient.getClient(ApiService.class).createBeneficiary("", 1, 1, "3", "Own Account", "123456",
                "AE000000000000000000001", 1, "784-1990-1-1", "01-01-2031", 1, "own@mail.example", "0501112233",
                "AAAA", "AAAA", "AAAA", ".jpg", ".jpg", ".pdf").execute().body().isSuccess());
        Activity edit = beneficiaryTab().get();
        waitUntil(() -> text(edit, R.id.et_customer_bankname).equals("Desert Islamic Bank"));
        edit.findViewById(R.id.bt_delete_beneficiary).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shown(confirm.getWindow().getDecorView()).contains("Do you want to delete the beneficiary?"));
        confirm.findViewById(R.id.bt_submit).performClick();
        waitUntil(() -> edit.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE
                && edit.findViewById(R.id.ll_beneficiary_data).getVisibility() == View.GONE
                && ((TabLayout) edit.findViewById(R.id.tabs)).getSelectedTabPosition() == 1);
        assertFalse(activeBeneficiary().contains("BeneficiaryDetails"));
    }

    @Test
    public void addBeneficiaryRequiresEveryFieldAndTheThreeDocuments() {
        AlertManager.alertDialog = null;
        Constants.commonProfileEmail = "";
        Constants.commonProfileNumber = "";
        Activity add = start(AddBeneficiaryActivity.class, new Intent());
        add.findViewById(R.id.bt_submit_beneficiary).performClick();
        int[] fields = {R.id.et_customer_beneficiary_type, R.id.et_customer_bankname, R.id.et_issued_expiry,
                R.id.et_customer_email, R.id.et_customer_mobile, R.id.et_customer_nationid, R.id.et_customer_accountname,
                R.id.et_customer_account_number, R.id.et_customer_iban};
        for (int field : fields) {
            assertEquals("This field cannot be empty", error(add, field));
        }
        assertEquals("Please upload all three documents.", alert());

        type(add, R.id.et_customer_email, "owner@mail");
        add.findViewById(R.id.bt_submit_beneficiary).performClick();
        assertEquals("Invalid email address", error(add, R.id.et_customer_email));
        assertEquals("Please upload all three documents.", alert());

        // A bank list reply without its data array brings the general error.
        ((AddBeneficiaryActivity) add).getBankListFromJSON("{\"success\":false}");
        assertEquals("Something went wrong. Please try again.", alert());
    }
}
