/*
 * Collects a new beneficiary's bank account, identity and contact details, along with two ID card
 * images and a bank letter, and posts them to the backend. onCreate starts a GET for the bank
 * list, and its callback fills bankList, which the bank picker reads later. The country, type and
 * bank picker dialogs and the date picker write their choices into the EditTexts and into the id
 * fields that submission reads. Each upload stores a Base64 payload and an extension, and sets a
 * flag for the slot in image_upload_id. Submission checks every field and flag, reformats the
 * expiry date and POSTs one JSON object; the POST callback either shows a success animation and
 * closes the screen or shows the server's message.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.adapters.AddBeneficiaryPopupAdapter;
import ae.quadebex.smartrace.api.GETRestAPIRequest;
import ae.quadebex.smartrace.api.POSTAPIRequest;
import ae.quadebex.smartrace.api.RESTAPICompleted;
import ae.quadebex.smartrace.api.model.Banks;
import ae.quadebex.smartrace.application.Application;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.FileUtil;
import ae.quadebex.smartrace.utils.MyPreferences;
import ae.quadebex.smartrace.utils.ProgressManager;
import ae.quadebex.smartrace.utils.Utils;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.mikelau.croperino.CroperinoConfig;
import com.mikelau.croperino.CroperinoFileUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBeneficiaryActivity extends AppCompatActivity implements RESTAPICompleted {

    Toolbar toolbar;
    ListView lv_list;
    EditText et_customer_accountname,et_customer_bankname,et_customer_account_number,et_customer_iban,et_benef_country,et_customer_email,et_id_country,et_customer_mobile,et_customer_nationid,et_customer_beneficiary_type;
    /**
     * Static so that the static DatePickerFragment can write the chosen date into it; onCreate
     * must assign it before any date is picked.
     */
    static EditText et_issued_expiry;
    Button bt_submit_beneficiary;
    /**
     * Bank id as a string, copied from bankIdArray when a bank row is tapped; it stays null until
     * a bank is chosen.
     */
    String bank_id;
    ImageView iv_id_front_icon, iv_id_back_icon,iv_bank_letter_icon;
    private static final int GALLERY_REQUEST_CODE = 101;
    private static final int READ_REQUEST_CODE = 999;
    private static final int CAMERA_REQUEST_CODE = 100;
    private static int PERMISSION_REQUEST_CODE = 1000;
    /**
     * image_upload_id is 1 for ID front, 2 for ID back and 3 for bank letter, and it tells the
     * crop and PDF results which slot they fill. The country ids are the picker's row position
     * plus one, and the beneficiary type stays 0 until a type is picked.
     */
    int image_upload_id,id_beneficiary_type,benef_countryId,id_countryId;
    /**
     * Base64 text of each upload, sent as is in the createBeneficiary request.
     */
    String iDFrontUploadStr, iDBackUploadStr,bankLetterUploadStr;
    String iDFrontUploadExtension,iDBackUploadExtension,bankLetterUploadExtension;
    /**
     * Set only once a payload for that slot is stored; submission is refused while any of the
     * three is false.
     */
    boolean isIDFrontUpload,isIDBackUpload,isBankLetterUpload;
    /**
     * Title for the bank letter chooser dialog, built by the icon click handler just before
     * prepareChooser runs.
     */
    String image_selection;
    /**
     * Appended to by getBankListFromJSON and read by the bank picker; nothing in this class clears
     * it.
     */
    List<Banks>bankList = new ArrayList<>();
    Intent CropIntent;
    /**
     * Submission matches the email field against this pattern only when the field is not empty.
     */
    String emailRegex = Constants.EMAIL_REGEX;
    String pdfPath;
    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is applied first and ViewPump wraps its result, so views inflate
        // through ViewPump using the wrapped context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_beneficiary);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // requireNonNull makes a missing action bar fail at once; setSupportActionBar just above
        // is what provides it.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false); //disable the button

        et_benef_country = findViewById(R.id.et_benef_country);
        et_id_country = findViewById(R.id.et_id_country);

        et_customer_beneficiary_type = findViewById(R.id.et_customer_beneficiary_type);
        et_customer_bankname = findViewById(R.id.et_customer_bankname);
        et_issued_expiry = findViewById(R.id.et_issued_expiry);
        et_customer_email = findViewById(R.id.et_customer_email);
        et_customer_mobile = findViewById(R.id.et_customer_mobile);
        et_customer_nationid = findViewById(R.id.et_customer_nationid);
        et_customer_accountname = findViewById(R.id.et_customer_accountname);
        et_customer_account_number = findViewById(R.id.et_customer_account_number);
        et_customer_iban = findViewById(R.id.et_customer_iban);


        iv_id_back_icon = findViewById(R.id.iv_id_back_icon);
        iv_id_front_icon = findViewById(R.id.iv_id_front_icon);
        iv_bank_letter_icon = findViewById(R.id.iv_bank_letter_icon);


        bt_submit_beneficiary = findViewById(R.id.bt_submit_beneficiary);

        // No uploads exist yet, and both country ids start at 1, the id that the first picker row
        // would give.
        isIDFrontUpload = false;
        isIDBackUpload = false;
        isBankLetterUpload = false;
        benef_countryId = 1;
        id_countryId = 1;

        // The email and mobile fields are prefilled from the shared profile values in Constants,
        // and the user can still edit them before submitting.
        et_customer_email.setText(Constants.commonProfileEmail);
        et_customer_mobile.setText(Constants.commonProfileNumber);

        CroperinoConfig config = new CroperinoConfig("IMG_" + System.currentTimeMillis() + ".jpg", "/SmartRace/Pictures", "/sdcard/SmartRace/Pictures");

        CroperinoFileUtil.setupDirectory(this);
        // Runs after every view is bound; the progress indicator it shows is dismissed in
        // onGETAPIRequestComplete.
        getBankList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onBackClick(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows a non-cancelable list of country names with flags, where countryFlag is indexed in
     * parallel with the names array. Only the close icon or a row tap dismisses it.
     */
    public void onBenefCountryClick(View v){
        String myArray[] = getResources().getStringArray(R.array.countryNames);
        int countryFlag[] = new int[] {R.drawable.ic_flag_uae,R.drawable.ic_flag_saudi,R.drawable.ic_flag_oman,R.drawable.ic_flag_bahrain,R.drawable.ic_flag_kuwait,R.drawable.ic_flag_qatar};

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddBeneficiaryActivity.this);
        alertDialog.setCancelable(false);
        LayoutInflater li = getLayoutInflater();
        View v_subview = li.inflate(R.layout.popup_beneficiary_list, null);
        alertDialog.setView(v_subview);
        final AlertDialog alert = alertDialog.create();
        //build the listview
        lv_list = v_subview.findViewById(R.id.lv_list);
        lv_list.setAdapter(new AddBeneficiaryPopupAdapter(AddBeneficiaryActivity.this, myArray, countryFlag));
        lv_list.setDividerHeight(1);
        alert.show();
        TextView tv_title = v_subview.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.beneficiary_country));
        ImageView iv_close = v_subview.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();

            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                Drawable img = ContextCompat.getDrawable(Application.getContext(), R.drawable.ic_arrow_down);
                Drawable img1 = ContextCompat.getDrawable(Application.getContext(), countryFlag[position]);
                // The arrow drawable goes at the start and the chosen country's flag at the end of
                // the field.
                et_benef_country.setCompoundDrawablesWithIntrinsicBounds(img, null, img1, null);
                et_benef_country.setText(myArray[position]);
                // The row position maps to an id; for example, tapping the third row (position 2)
                // stores 3.
                benef_countryId = position + 1;
                alert.cancel();

            }
        });
    }

    /**
     * Same dialog as the beneficiary country picker, but the choice goes to et_id_country and
     * id_countryId, so the two countries are chosen separately.
     */
    public void onIDCountryClick(View v){
        String myArray[] = getResources().getStringArray(R.array.countryNames);
        int countryFlag[] = new int[] {R.drawable.ic_flag_uae,R.drawable.ic_flag_saudi,R.drawable.ic_flag_oman,R.drawable.ic_flag_bahrain,R.drawable.ic_flag_kuwait,R.drawable.ic_flag_qatar};

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddBeneficiaryActivity.this);
        alertDialog.setCancelable(false);
        LayoutInflater li = getLayoutInflater();
        View v_subview = li.inflate(R.layout.popup_beneficiary_list, null);
        alertDialog.setView(v_subview);
        final AlertDialog alert = alertDialog.create();
        //build the listview
        lv_list = v_subview.findViewById(R.id.lv_list);
        lv_list.setAdapter(new AddBeneficiaryPopupAdapter(AddBeneficiaryActivity.this, myArray, countryFlag));
        lv_list.setDividerHeight(1);
        alert.show();
        TextView tv_title = v_subview.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.label_issued_country));
        ImageView iv_close = v_subview.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();

            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                Drawable img = ContextCompat.getDrawable(Application.getContext(), R.drawable.ic_arrow_down);
                Drawable img1 = ContextCompat.getDrawable(Application.getContext(), countryFlag[position]);
                et_id_country.setCompoundDrawablesWithIntrinsicBounds(img, null, img1, null);
                et_id_country.setText(myArray[position]);
                id_countryId = position + 1;
                alert.cancel();

            }
        });
    }

    /**
     * Uses a plain text list without flags. A tap stores the row position plus one as
     * id_beneficiary_type; for example, position 0 stores 1.
     */
    public void onBeneficiaryTypeClick(View v){
        String myArray[] = getResources().getStringArray(R.array.BeneficiaryType);

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddBeneficiaryActivity.this);
        alertDialog.setCancelable(false);
        LayoutInflater li = getLayoutInflater();
        View v_subview = li.inflate(R.layout.popup_beneficiary_list, null);
        alertDialog.setView(v_subview);
        final AlertDialog alert = alertDialog.create();
        //build the listview
        lv_list = v_subview.findViewById(R.id.lv_list);
        lv_list.setAdapter(new ArrayAdapter<String>(AddBeneficiaryActivity.this, android.R.layout.simple_list_item_1, myArray));
        lv_list.setDividerHeight(1);
        alert.show();
        TextView tv_title = v_subview.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.beneficiary_type));
        ImageView iv_close = v_subview.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();

            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                et_customer_beneficiary_type.setText(myArray[position]);
                id_beneficiary_type = position + 1;
                alert.cancel();

            }
        });
    }


    /**
     * The fragment puts its result straight into the static et_issued_expiry, so no callback
     * returns here.
     */
    public void onDateClick(View v){
        DialogFragment newFragment = new AddBeneficiaryActivity.DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");

    }


    /**
     * The response comes back through onGETAPIRequestComplete from the RESTAPICompleted interface
     * that this activity implements.
     */
    public void getBankList(){
        ProgressManager.showProgress(AddBeneficiaryActivity.this);
        GETRestAPIRequest getRestAPIRequest = new GETRestAPIRequest(AddBeneficiaryActivity.this,
                AddBeneficiaryActivity.this,
                "https://backend.example/service/api/Registration/getBankList");
        getRestAPIRequest.execute("HIGH");
    }

    @Override
    public void onGETAPIRequestComplete(Boolean success, String output) {
        ProgressManager.dismissProgress();
        if (success) {
            // Called only on transport success; a body that fails to parse reaches the alert in
            // getBankListFromJSON instead.
            getBankListFromJSON(output);

        }  else {
            Utils.backgroundAlert(AddBeneficiaryActivity.this, 503, getString(R.string.GENERAL_ERROR_MESSAGE));
        }
    }

    /**
     * Expects an object whose data array holds entries with id and name. Each id is read as a
     * string and parsed to an int, and a Banks object is appended per entry in array order.
     */
    public void getBankListFromJSON(String jsonStr){
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A body without a data array throws JSONException, as malformed JSON does.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                Banks banks = new Banks();
                int id = Integer.parseInt(jsonObject1.optString("id"));
                String name = jsonObject1.optString("name");
                banks.setId(id);
                banks.setName(name);

                bankList.add(banks);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Utils.backgroundAlert(AddBeneficiaryActivity.this, 503, getString(R.string.GENERAL_ERROR_MESSAGE));
        }
    }

    /**
     * Dismisses the progress shown by createBeneficiary. Transport success alone is not enough:
     * the body's own success flag decides between the success animation and an alert.
     */
    @Override
    public void onPOSTAPIRequestComplete(Boolean success, String output) {
        ProgressManager.dismissProgress();

        if (success) {
            try {
                JSONObject jsonObj = new JSONObject(output);
                // A missing message falls back to the general error text, and a missing success
                // key counts as failure.
                String msg = jsonObj.has("message")?jsonObj.getString("message"):getString(R.string.GENERAL_ERROR_MESSAGE);
                boolean success1 = jsonObj.has("success")?jsonObj.getBoolean("success"):false;
                if (success1){
                    showSuccessAnimation();

                } else {
                    AlertManager.showNotificationAlert(AddBeneficiaryActivity.this, msg);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                AlertManager.showNotificationAlert(AddBeneficiaryActivity.this, getString(R.string.GENERAL_ERROR_MESSAGE));
            }

        }else {
            AlertManager.showNotificationAlert(AddBeneficiaryActivity.this, getString(R.string.GENERAL_ERROR_MESSAGE));
        }


    }

    /**
     * Builds parallel name and id arrays from bankList so that a tapped row position picks both
     * the label and the id.
     */
    public void onBankListSelectionClick(View v){
        // Does nothing until the bank list response has been parsed, and also when it failed or
        // was empty.
        if (bankList.size() == 0){
            return;
        }
        String[] myArray = new String[bankList.size()];
        String[] bankIdArray = new String[bankList.size()];
        for (int i = 0; i < bankList.size(); i++){
            myArray[i] = bankList.get(i).getName();
            bankIdArray[i] = String.valueOf(bankList.get(i).getId());
        }


        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddBeneficiaryActivity.this);
        alertDialog.setCancelable(false);
        LayoutInflater li = getLayoutInflater();
        View v_subview = li.inflate(R.layout.popup_beneficiary_list, null);
        alertDialog.setView(v_subview);
        final AlertDialog alert = alertDialog.create();
        //build the listview
        lv_list = v_subview.findViewById(R.id.lv_list);
        lv_list.setAdapter(new ArrayAdapter<String>(AddBeneficiaryActivity.this, android.R.layout.simple_list_item_1, myArray));
        lv_list.setDividerHeight(1);
        alert.show();
        TextView tv_title = v_subview.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.select_bank));
        ImageView iv_close = v_subview.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();

            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                et_customer_bankname.setText(myArray[position]);
                // The id is kept as a string and passed unchanged as bankId in the request.
                bank_id = bankIdArray[position];
                alert.cancel();

            }
        });
    }

    /**
     * Checks every field before returning, so all empty fields show their errors together rather
     * than only the first one.
     */
    public void onSubmitBeneficiaryClick(View view){
        boolean error = false;
        String et_customer_beneficiary_typeStr = et_customer_beneficiary_type.getText().toString();
        String et_customer_banknameStr = et_customer_bankname.getText().toString();
        String et_issued_expiryStr = et_issued_expiry.getText().toString();
        String et_customer_emailStr = et_customer_email.getText().toString();
        String et_customer_mobileStr = et_customer_mobile.getText().toString();
        String et_customer_nationidStr = et_customer_nationid.getText().toString();
        String et_customer_accountnameStr = et_customer_accountname.getText().toString();
        String et_customer_account_numberStr = et_customer_account_number.getText().toString();
        String et_customer_ibanStr = et_customer_iban.getText().toString();
        if (et_customer_beneficiary_typeStr.isEmpty()){
            error = true;
            et_customer_beneficiary_type.setError(getString(R.string.message_field_cannot_empty));
        }
        if (et_customer_banknameStr.isEmpty()){
            error = true;
            et_customer_bankname.setError(getString(R.string.message_field_cannot_empty));
        }
        if (et_issued_expiryStr.isEmpty()){
            error = true;
            et_issued_expiry.setError(getString(R.string.message_field_cannot_empty));
        }
        if (et_customer_emailStr.isEmpty()){
            error = true;
            et_customer_email.setError(getString(R.string.message_field_cannot_empty));
        }
        // An empty email already got the empty-field error above, so the pattern check runs only
        // on non-empty text and gives its own invalid-address error.
        if (!et_customer_emailStr.isEmpty()){
            if (!et_customer_emailStr.matches(emailRegex)){
                error = true;
                et_customer_email.setError(getString(R.string.message_invalid_email_address));
            }
        }
        if (et_customer_mobileStr.isEmpty()){
            error = true;
            et_customer_mobile.setError(getString(R.string.message_field_cannot_empty));
        }
        if (et_customer_nationidStr.isEmpty()){
            error = true;
            et_customer_nationid.setError(getString(R.string.message_field_cannot_empty));
        }
        if (et_customer_accountnameStr.isEmpty()){
            error = true;
            et_customer_accountname.setError(getString(R.string.message_field_cannot_empty));
        }
        if (et_customer_account_numberStr.isEmpty()){
            error = true;
            et_customer_account_number.setError(getString(R.string.message_field_cannot_empty));
        }
        if (et_customer_ibanStr.isEmpty()){
            error = true;
            et_customer_iban.setError(getString(R.string.message_field_cannot_empty));
        }
        // One alert covers all three uploads; it appears if any of the front, back or bank letter
        // payloads is missing.
        if (!isIDFrontUpload || !isIDBackUpload || !isBankLetterUpload){
            error = true;
            Utils.backgroundAlert(AddBeneficiaryActivity.this, 503, getString(R.string.UPLOAD_IMAGE_ALERT));
        }

        if (error){
            return;
        }

        // A stored id of zero or less is sent as an empty string.
        int participantID = MyPreferences.getInstance(AddBeneficiaryActivity.this).getParticipantId();
        String participant;
        if (participantID > 0) {
            participant = String.valueOf(participantID);
        } else {
            participant = "";
        }

        // Parses the text written by DatePickerFragment in the DATE_MMMMDDYYYY pattern and
        // reformats it to DATE_MMDDYYYY for the request.
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat(Constants.DATE_MMMMDDYYYY, Locale.ENGLISH);
            SimpleDateFormat sdf2 = new SimpleDateFormat(Constants.DATE_MMDDYYYY,Locale.ENGLISH);
            Date date1 = sdf1.parse(et_issued_expiryStr);


            String issuedate = (sdf2.format(Objects.requireNonNull(date1)));
            // beneficiaryType is always sent as 1, and the picked type id goes into
            // beneficiaryCategory.
            createBeneficiary(participant,1, id_beneficiary_type, bank_id,et_customer_accountnameStr,et_customer_account_numberStr,et_customer_ibanStr,benef_countryId,et_customer_nationidStr,issuedate,id_countryId,et_customer_emailStr,et_customer_mobileStr,iDFrontUploadStr,iDBackUploadStr,bankLetterUploadStr,iDFrontUploadExtension,iDBackUploadExtension,bankLetterUploadExtension);


        } catch(Exception e){
            // Any failure here, including a date that does not parse, ends submission with only a
            // stack trace: no request is sent and no message is shown.
            e.printStackTrace();
        }

    }

    /**
     * Packs the arguments into one JSON body and POSTs it; the outcome comes back through
     * onPOSTAPIRequestComplete.
     */
    private void createBeneficiary(String participantId, int beneficiaryType, int beneficiaryCategory,String bankId, String accountName, String accountNumber, String iBAN,int beneficiaryAddressCountry, String identiificationId, String identiificationIdExpiryDate, int identificationIssuedCountry, String email, String mobileNumber, String idCardFront, String idCardBack, String bankLetter, String idCardFrontExtension, String idCardBackExtension, String bankLetterExtension
    ) {
        // Shown before the body is built and dismissed in onPOSTAPIRequestComplete.
        ProgressManager.showProgress(AddBeneficiaryActivity.this);
        JSONObject jsonObject1 = new JSONObject();
        try {
            // The keys, including the spelling identiificationId, are the names sent to the
            // backend, so renaming one changes the request the server receives.
            jsonObject1.put("participantId", participantId);
            jsonObject1.put("beneficiaryType", beneficiaryType);
            jsonObject1.put("beneficiaryCategory", beneficiaryCategory);
            jsonObject1.put("bankId",bankId);
            jsonObject1.put("accountName", accountName);
            jsonObject1.put("accountNumber", accountNumber);
            jsonObject1.put("iBAN", iBAN);
            jsonObject1.put("beneficiaryAddressCountry", beneficiaryAddressCountry);
            jsonObject1.put("identiificationId", identiificationId);
            jsonObject1.put("identiificationIdExpiryDate", identiificationIdExpiryDate);
            jsonObject1.put("identificationIssuedCountry", identificationIssuedCountry);
            jsonObject1.put("email", email);
            jsonObject1.put("mobileNumber", mobileNumber);
            jsonObject1.put("idCardFront", idCardFront);
            jsonObject1.put("idCardBack", idCardBack);
            jsonObject1.put("bankLetter", bankLetter);
            jsonObject1.put("idCardFrontExtension", idCardFrontExtension);
            jsonObject1.put("idCardBackExtension", idCardBackExtension);
            jsonObject1.put("bankLetterExtension", bankLetterExtension);
            POSTAPIRequest postapiRequest = new POSTAPIRequest(this,
                    AddBeneficiaryActivity.this,
                    "https://backend.example/service/api/Registration/createBeneficiary",
                    jsonObject1);
            postapiRequest.execute("HIGH");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested dialog that opens on today's date and writes the formatted choice into the
     * activity's static et_issued_expiry field.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // requireNonNull fails fast if the fragment is not attached to an activity.
            return new DatePickerDialog(Objects.requireNonNull(getActivity()), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Do something with the date chosen by the user
            Calendar cal = Calendar.getInstance();
            // DatePicker months are zero-based like Calendar's, so month 0 means January and can
            // be passed straight to cal.set.
            cal.set(year, month, day);
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_MMMMDDYYYY, Locale.ENGLISH);
            String dateFormatted = sdf.format(cal.getTime());
            et_issued_expiry.setText(dateFormatted);
            // Clears any empty-field error that an earlier submission set on this field.
            et_issued_expiry.setError(null);
        }
    }


    /**
     * Shows a cancelable dialog, starts its check animation after 500 ms, and at 2500 ms sets the
     * completion flag, dismisses the dialog and leaves the screen. Both delays count from the same
     * moment, so the animation runs about two seconds before the dialog closes.
     */
    public void showSuccessAnimation(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddBeneficiaryActivity.this, R.style.CustomDialog);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.alert_success,null);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(true);

        final AlertDialog mDialog = alertDialog.create();
        mDialog.show();

        final ImageView mImgCheck = (ImageView) dialogView.findViewById(R.id.imageView);
        Handler handler = new Handler();

//The drawable returned by getDrawable() must be Animatable,
//otherwise it cannot be started.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cast throws if the layout's image is not an Animatable drawable.
                Animatable vectorDrawable =
                        (Animatable) mImgCheck.getDrawable();

                vectorDrawable.start();
            }
        }, 500);

//Let the animation show up for 2.5 seconds, then dismiss the dialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A static flag in Constants, set just before this screen closes so that other
                // code can see that a beneficiary was created.
                Constants.isCompleteCreateBenficiary = true;
                mDialog.dismiss();
                onBackPressed();
            }
        }, 2500);
    }


    /**
     * The slot id and title must be set before the chooser opens, because the crop and PDF results
     * read image_upload_id when they arrive later.
     */
    public void onIDCardFrontIconClick(View v){
        image_upload_id = 1;
        image_selection = getString(R.string.upload) + " " +getString(R.string.id_card_front);

        // When this check returns false, the chooser does not open here; the request code 1 branch
        // of onRequestPermissionsResult calls prepareChooser once both storage permissions are
        // granted.
        if (CroperinoFileUtil.verifyStoragePermissions(this)) {
            prepareChooser();
        }
    }

    public void onIDCardBackIconClick(View v){
        image_upload_id = 2;
        image_selection = getString(R.string.upload) + " " + getString(R.string.id_card_back);
        if (CroperinoFileUtil.verifyStoragePermissions(this)) {
            prepareChooser();
        }

    }

    public void onIDCardBankLetterIconClick(View v){
        image_upload_id = 3;
        image_selection = getString(R.string.upload) + " " +getString(R.string.bank_letter);
        if (CroperinoFileUtil.verifyStoragePermissions(this)) {
            prepareChooser();
        }
    }

    /**
     * The ID card slots (1 and 2) go straight to the crop screen; only the bank letter slot (3)
     * offers a choice between an image and a PDF.
     */
    private void prepareChooser() {
        if (image_upload_id != 3 ){
            openSource();
        } else {
            String myArray[] = new String[]{"Upload Image", "Upload PDF Document"};
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddBeneficiaryActivity.this);
            alertDialog.setCancelable(false);
            LayoutInflater li = getLayoutInflater();
            View v_subview = li.inflate(R.layout.popup_beneficiary_list, null);
            alertDialog.setView(v_subview);
            final AlertDialog alert = alertDialog.create();
            //build the listview
            lv_list = v_subview.findViewById(R.id.lv_list);
            lv_list.setAdapter(new ArrayAdapter<String>(AddBeneficiaryActivity.this, android.R.layout.simple_list_item_1, myArray));
            lv_list.setDividerHeight(1);
            alert.show();
            TextView tv_title = v_subview.findViewById(R.id.tv_title);
            tv_title.setText(image_selection);
            ImageView iv_close = v_subview.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.cancel();

                }
            });

            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {

                    // Row 0 is Upload Image and row 1 is Upload PDF Document, matching the order
                    // of myArray.
                    if (position == 0){
                        openSource();
                    } else {
                        performFileSearch();
                    }

                    alert.cancel();

                }
            });
        }
    }


    private void openSource(){
        // Opens the crop screen with a rectangular crop and no guidelines, using the given crop
        // button title. The result comes back in onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.OFF)
                .setActivityTitle("")
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setCropMenuCropButtonTitle("حفظ")
                .start(AddBeneficiaryActivity.this);
    }

    /**
     * Checks storage permission again, since it can be reached from the chooser dialog after some
     * time has passed.
     */
    public void performFileSearch() {

        if (CroperinoFileUtil.verifyStoragePermissions(this)) {
            // ACTION_OPEN_DOCUMENT is the intent to choose a file via the system's file
            // browser.

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            // Filter to only show results that can be "opened", such as a
            // file (as opposed to a list of contacts or timezones)
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Filter to show only PDF documents.
            intent.setType("application/pdf");
            // Requests read access to the picked document, and asks for a grant that can be
            // persisted.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            // The picked PDF is handled in onActivityResult under READ_REQUEST_CODE.
            startActivityForResult(intent, READ_REQUEST_CODE);
        }

    }


    /**
     * Routes three results: cropped images go to the slot in image_upload_id, picked PDFs go to
     * the bank letter, and code 2296 is the return from the all-files settings screen opened by
     * requestPermission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    // The crop output is decoded, passed through Utils.getResizedBitmap with 1200,
                    // and then encoded into the current slot by getImage.
                    Bitmap bitmap = getBitmapFromUri(resultUri);
                    getImage(Utils.getResizedBitmap(bitmap, 1200));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error shows a toast with the error text, and no slot changes.
                Exception error = result.getError();
                Toast.makeText(this, "Image not getting,please try again: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == READ_REQUEST_CODE){
            // A cancelled picker returns here and leaves any earlier bank letter upload in place.
            if (resultCode != RESULT_OK){
                return;
            }
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }

            try {
                // FileUtil.from gives a File for the content URI, and that file is read and
                // Base64-encoded for the bank letter.
                File originalFile = FileUtil.from(this, uri);
                Log.d("file", "File...:::: uti - "+originalFile.getPath()+" file -" + originalFile + " : " + originalFile.exists());
                pdfPath = originalFile.getPath();
                // The PDF path always fills the bank letter slot, whatever image_upload_id holds,
                // and it marks that slot as uploaded with the .pdf extension.
                iv_bank_letter_icon.setImageResource(R.drawable.ic_podf_icon);
                isBankLetterUpload = true;
                bankLetterUploadStr = encodeFileToBase64Binary(originalFile);
                bankLetterUploadExtension = ".pdf";
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        } else if (requestCode == 2296){
            // Checks all-files access only on Android R and above, and reports the result with a
            // toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    // perform action when allow permission success
                    Toast.makeText(this, "Permission Granded", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Decodes through a read-only file descriptor from the content resolver. The descriptor is
     * closed once decoding is done, and the returned bitmap does not depend on it.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Sizes a buffer to the file's length, fills it with a single read and Base64-encodes it with
     * NO_WRAP, giving one line without breaks. An IOException is logged, and the buffer is encoded
     * anyway.
     */
    private String encodeFileToBase64Binary(File yourFile){
        int size = (int) yourFile.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(yourFile));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and stores the Base64 text, the preview image,
     * the flag and the .jpg extension for the slot in image_upload_id. Base64.DEFAULT here inserts
     * line breaks, unlike the NO_WRAP used for PDFs.
     */
    private void getImage(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        // Any image_upload_id other than 1, 2 or 3 stores nothing.
        if (image_upload_id == 1) {
            iv_id_front_icon.setImageBitmap(bitmap);
            iDFrontUploadStr = Base64.encodeToString(byteArray, Base64.DEFAULT);
            isIDFrontUpload = true;
            iDFrontUploadExtension = ".jpg";
        } else if (image_upload_id == 2){
            iv_id_back_icon.setImageBitmap(bitmap);
            isIDBackUpload = true;
            iDBackUploadStr = Base64.encodeToString(byteArray, Base64.DEFAULT);
            iDBackUploadExtension = ".jpg";
        } else if (image_upload_id == 3){
            iv_bank_letter_icon.setImageBitmap(bitmap);
            isBankLetterUpload = true;
            bankLetterUploadStr = Base64.encodeToString(byteArray, Base64.DEFAULT);
            bankLetterUploadExtension = ".jpg";
        }
    }

    /**
     * Handles two request codes. Code 1 resumes the upload chooser once both storage permissions
     * are granted, and PERMISSION_REQUEST_CODE only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean read_permission = false;
            boolean write_permission = false;
            // permissions and grantResults are parallel arrays, so index i gives the result for
            // permission i.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        read_permission = true;
                    }
                }
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        write_permission = true;
                    }
                }
            }
            // If either permission is denied, the chooser stays closed and the user has to tap the
            // icon again.
            if (read_permission && write_permission){
                prepareChooser();
            }

        } else if (requestCode == PERMISSION_REQUEST_CODE) {
            // This branch only reports the outcome and does not reopen any chooser.
            if (grantResults.length > 0) {

                // after requesting permissions we are showing
                // users a toast message of permission granted.
                boolean writeStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (writeStorage && readStorage) {
                    Toast.makeText(this, "Permission Granded", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * From Android R on, access means being the external storage manager; below R it needs both
     * the read and the write runtime permissions.
     */
    private boolean checkPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();

        } else {
            int read = ContextCompat.checkSelfPermission(AddBeneficiaryActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int write = ContextCompat.checkSelfPermission(AddBeneficiaryActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * From Android R on, opens the all-files access settings for this package, and the result
     * returns under code 2296. Below R it requests the write permission at runtime.
     */
    private void requestPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                // Used if the package-specific settings screen cannot be started; it opens the
                // general all-files access screen instead.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        } else {
            ActivityCompat.requestPermissions(AddBeneficiaryActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

}
