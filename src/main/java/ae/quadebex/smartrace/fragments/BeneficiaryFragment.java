/*
 * Loads the active beneficiary's details and up to three uploaded documents, shows them on screen,
 * and hands add, delete and view-document actions to the host activity through
 * EventListenerChangePwd. Each resume sends a GET request; the JSON reply fills the fields and
 * documentList, and showBeneficiary then copies them into the views, turning 1-based country and
 * category codes into array indexes. Each document whose extension does not contain "pdf" gets its
 * own Retrofit call, and the base64 image it returns is decoded into thumbnail slot 0, 1 or 2. The
 * parser writes the fields and documentList, and the display, the click handlers and the delete
 * dialog read them, so they only hold real data after a successful load.
 */
package ae.quadebex.smartrace.fragments;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.GETRestAPIRequest;
import ae.quadebex.smartrace.api.RESTAPICompleted;
import ae.quadebex.smartrace.api.model.Beneficiary;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.interfaces.EventListenerChangePwd;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.ProgressManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements RESTAPICompleted so that GETRestAPIRequest can report back through
 * onGETAPIRequestComplete. Document thumbnails come through Retrofit callbacks instead of that
 * interface.
 */
public class BeneficiaryFragment extends Fragment implements RESTAPICompleted {

    /**
     * Both are set in onAttach. activity stays null when the host context is not an Activity. The
     * progress dialog, the delete dialog and the flag drawables all use activity.
     */
    Activity activity;
    Context contexts;

    /**
     * Set only when the host activity implements EventListenerChangePwd. The add, delete and
     * document-row handlers all call it.
     */
    private EventListenerChangePwd listener;
    /**
     * Parsed string values of the last load. Any key missing from the reply becomes a single space
     * instead of null.
     */
    String accountNumber,email,mobileNumber,identiificationIdExpiryDate,bankName,accountName,iBAN,identiificationId;
    EditText et_benef_country,et_customer_account_number,et_customer_accountname,et_customer_bankname,et_customer_beneficiary_type,et_id_country,et_customer_email,et_customer_mobile,et_customer_nationid, et_customer_iban,et_issued_expiry;

    /**
     * Filled from the reply's IsTemperory flag. It is passed unchanged to every document fetch, to
     * view-document and to delete.
     */
    Boolean IsTemperory;
    String imageData;
    /**
     * The three codes arrive 1-based from the server and showBeneficiary decrements them in place
     * into 0-based array indexes. beneficiary_id is the value the delete dialog sends.
     */
    int beneficiaryAddressCountry,identificationIssuedCountry,beneficiaryCategory,beneficiary_id;

    /**
     * The list order is the slot order: index 0 is the ID front, 1 the ID back and 2 the bank
     * letter, as the three row handlers and getImageFromBase64String use them.
     */
    List<Beneficiary> documentList = new ArrayList<>();
    LinearLayout ll_beneficiary_data,ll_nodata;
    TextView tv_id_card_front_name,tv_id_card_back_name,tv_bank_letter_upload,tv_bank_letter,tv_document_info;
    ImageView iv_id_back_icon,iv_id_front_icon,iv_bank_letter_icon;
    Button bt_add_beneficiary,bt_delete_beneficiary;
    RelativeLayout ll_id_frontConainer,ll_id_backConainer,ll_bank_detailsConainer;
    View sep_view_id_frontConainer,sep_view_id_backConainer,sep_view_bank_detailsConainer;

    public BeneficiaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        contexts=context;
        if (context instanceof Activity){
            activity = (Activity) context;

            if (activity instanceof EventListenerChangePwd) {
                listener = (EventListenerChangePwd) activity;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_beneficiary_fragment, container, false);

        et_benef_country = (EditText) view.findViewById(R.id.et_benef_country);
        et_customer_email = (EditText) view.findViewById(R.id.et_customer_email);
        et_customer_mobile = (EditText) view.findViewById(R.id.et_customer_mobile);
        et_customer_nationid = (EditText) view.findViewById(R.id.et_customer_nationid);
        et_id_country = (EditText) view.findViewById(R.id.et_id_country);
        et_issued_expiry = (EditText) view.findViewById(R.id.et_issued_expiry);
        et_customer_beneficiary_type = (EditText) view.findViewById(R.id.et_customer_beneficiary_type);
        et_customer_bankname = (EditText) view.findViewById(R.id.et_customer_bankname);
        et_customer_accountname = (EditText) view.findViewById(R.id.et_customer_accountname);
        et_customer_account_number = (EditText) view.findViewById(R.id.et_customer_account_number);
        et_customer_iban = (EditText) view.findViewById(R.id.et_customer_iban);
        tv_id_card_front_name = (TextView) view.findViewById(R.id.tv_id_card_front_name);
        tv_id_card_back_name = (TextView) view.findViewById(R.id.tv_id_card_back_name);
        tv_bank_letter_upload = (TextView) view.findViewById(R.id.tv_bank_letter_upload);
        tv_document_info = (TextView) view.findViewById(R.id.tv_document_info);
        tv_bank_letter = (TextView) view.findViewById(R.id.tv_bank_letter);

        sep_view_id_frontConainer=view.findViewById(R.id.sep_view_id_frontConainer);
        sep_view_id_backConainer=view.findViewById(R.id.sep_view_id_backConainer);
        sep_view_bank_detailsConainer=view.findViewById(R.id.sep_view_bank_detailsConainer);
        tv_document_info = (TextView) view.findViewById(R.id.tv_document_info);

        // The screen starts in the no-data state. Only a reply that contains BeneficiaryDetails
        // switches it to the data layout.
        ll_nodata =(LinearLayout) view.findViewById(R.id.ll_nodata);
        ll_nodata.setVisibility(View.VISIBLE);

        ll_beneficiary_data=view.findViewById(R.id.ll_beneficiary_data);
        ll_beneficiary_data.setVisibility(View.GONE);

        iv_id_back_icon=view.findViewById(R.id.iv_id_back_icon);
        iv_id_front_icon=view.findViewById(R.id.iv_id_front_icon);
        iv_bank_letter_icon=view.findViewById(R.id.iv_bank_letter_icon);

        bt_add_beneficiary=view.findViewById(R.id.bt_add_beneficiary);
        bt_add_beneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.addBeneficiaryButtonClicked();
            }
        });


        bt_delete_beneficiary=view.findViewById(R.id.bt_delete_beneficiary);
        bt_delete_beneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteMessage();
            }
        });
        ll_id_frontConainer=view.findViewById(R.id.ll_id_frontConainer);
        ll_id_frontConainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads documentList index 0. showBeneficiary makes this row visible only when the
                // list has at least one entry, and the back and bank rows below only when it has
                // two or three.
                listener.viewDocumentButtonClicked(documentList.get(0),IsTemperory);
            }
        });

        ll_id_backConainer=view.findViewById(R.id.ll_id_backConainer);
        ll_id_backConainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.viewDocumentButtonClicked(documentList.get(1),IsTemperory);
            }
        });

        ll_bank_detailsConainer=view.findViewById(R.id.ll_bank_detailsConainer);
        ll_bank_detailsConainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.viewDocumentButtonClicked(documentList.get(2),IsTemperory);
            }
        });
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, not only on first display. That is why the parser clears
        // documentList before refilling it.
        getBeneficiary();
    }



    /**
     * Builds a confirmation dialog from R.layout.alert_dialog. setCancelable(false) stops back or
     * outside taps from closing it, so the user must choose delete or cancel.
     */
    private void showDeleteMessage() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.alert_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.show();

        // The views come from dialogView, which was inflated here, so these lookups work even
        // though show() has already run.
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.delete)+" "+getString(R.string.label_benf_tab));

        TextView tv_message = (TextView) dialogView.findViewById(R.id.tv_message);
        tv_message.setText(getString(R.string.BENEFICIARY_DELETE_ALERT));

        Button bt_submit = (Button) dialogView.findViewById(R.id.bt_submit);
        Button bt_cancel = (Button) dialogView.findViewById(R.id.bt_cancel);

        bt_submit.setText(getString(R.string.delete));
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the id and IsTemperory from the most recent load. The fragment does not
                // reload itself after the delete; onResume refreshes the list the next time the
                // fragment resumes.
                listener.deleteBeneficiaryButtonClicked(beneficiary_id,IsTemperory);
                alertDialog.cancel();

            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }

    private void getBeneficiary() {
        // The progress indicator opened here is closed in onGETAPIRequestComplete, which
        // GETRestAPIRequest calls back because this fragment is passed as its listener.
        ProgressManager.showProgress(activity);
        GETRestAPIRequest request = new GETRestAPIRequest(activity,this, "https://backend.example/appservice/api/Registration/getActiveBeneficiaryInfo");
        request.execute("HIGH");
    }


    @Override
    public void onPOSTAPIRequestComplete(Boolean success, String results) {

    }

    @Override
    public void onGETAPIRequestComplete(Boolean success, String results) {
        // Progress is dismissed on success and on failure alike. After a failed request the screen
        // keeps what it showed before.
        ProgressManager.dismissProgress();
        if (success) {
            getBeneficiaryListFromJSON(results);
        }
    }


    public void getBeneficiaryListFromJSON(String json) {
        try {
            // A missing data object or malformed JSON throws JSONException. It is caught below, and
            // the screen keeps whatever it showed before. No BeneficiaryDetails shows the no-data
            // view.
            JSONObject mainObject = new JSONObject(json);
            JSONObject jsonObject = mainObject.getJSONObject("data");
            JSONObject beneficiaryDetails = jsonObject.optJSONObject("BeneficiaryDetails");
            if(beneficiaryDetails==null){
                ll_beneficiary_data.setVisibility(View.GONE);
                ll_nodata.setVisibility(View.VISIBLE);
            } else {
                ll_beneficiary_data.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);

                // A missing code defaults to 1, which showBeneficiary turns into index 0, the
                // first entry of each array. For example, "3" becomes 2 and picks countryNames[2]
                // and ic_flag_oman.
                beneficiaryAddressCountry=beneficiaryDetails.has("beneficiaryAddressCountry") ? Integer.parseInt(beneficiaryDetails.optString("beneficiaryAddressCountry")) :1;
                email=beneficiaryDetails.has("email") ? beneficiaryDetails.optString("email") :" ";
                mobileNumber=beneficiaryDetails.has("mobileNumber") ? beneficiaryDetails.optString("mobileNumber") :" ";
                identificationIssuedCountry=beneficiaryDetails.has("identificationIssuedCountry") ? Integer.parseInt(beneficiaryDetails.optString("identificationIssuedCountry")) :1;
                beneficiaryCategory=beneficiaryDetails.has("beneficiaryCategory") ? Integer.parseInt(beneficiaryDetails.optString("beneficiaryCategory")) :1;
                beneficiary_id=beneficiaryDetails.has("Id") ? Integer.parseInt(beneficiaryDetails.optString("Id")) :1;

                identiificationId=beneficiaryDetails.has("identiificationId") ? beneficiaryDetails.optString("identiificationId") :" ";
                identiificationIdExpiryDate=beneficiaryDetails.has("identiificationIdExpiryDate") ? beneficiaryDetails.optString("identiificationIdExpiryDate") :" ";
                bankName=beneficiaryDetails.has("bankName") ? beneficiaryDetails.optString("bankName") :" ";
                accountName=beneficiaryDetails.has("accountName") ? beneficiaryDetails.optString("accountName") :" ";
                accountNumber=beneficiaryDetails.has("accountNumber") ? beneficiaryDetails.optString("accountNumber") :" ";
                iBAN=beneficiaryDetails.has("iBAN") ? beneficiaryDetails.optString("iBAN") :" ";
                // True only when the key exists and its text is "true", ignoring case. So "True"
                // gives true, while "1" or a missing key gives false.
                IsTemperory=beneficiaryDetails.has("IsTemperory") && Boolean.parseBoolean(beneficiaryDetails.optString("IsTemperory"));


                // Missing Documents count as none.
                JSONArray documentArray = jsonObject.has("Documents") ? jsonObject.getJSONArray("Documents") : new JSONArray();
                // Reloaded on every resume, so drop documents from the previous load
                documentList.clear();
                for (int i = 0; i < documentArray.length(); i++) {
                    // Documents are read from the data object itself, not from BeneficiaryDetails,
                    // and are kept in reply order, which decides the slot each one fills.
                    JSONObject documentInfo = documentArray.getJSONObject(i);
                    Beneficiary beneficiary=new Beneficiary();

                    int documentId = Integer.parseInt(documentInfo.optString("documentId"));
                    String documentName =  documentInfo.optString("documentName");
                    String documentExtension = documentInfo.optString("documentExtension");
                    String documentType = documentInfo.optString("documentType");


                    beneficiary.setDocumentId(documentId);
                    beneficiary.setDocumentName(documentName);
                    beneficiary.setDocumentType(documentType);
                    beneficiary.setDocumentExtension(documentExtension);

                    documentList.add(beneficiary);

                }

                // Called only after every field above has been reassigned, which showBeneficiary
                // needs because it decrements the codes in place.
                showBeneficiary();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Must follow a fresh parse: each call decrements the three codes again, so a second call
     * without reparsing would move every lookup back by one index. After the decrement, the
     * country indexes must fall in 0..5 to fit flagResIds.
     */
    public void showBeneficiary(){

        beneficiaryAddressCountry --;
        identificationIssuedCountry --;
        beneficiaryCategory--;
        String[] BeneficiaryType =getResources().getStringArray(R.array.BeneficiaryType);
        String[] countryNames =getResources().getStringArray(R.array.countryNames);

        // The order must match R.array.countryNames.
        int flagResIds[] = {R.drawable.ic_flag_uae, R.drawable.ic_flag_saudi,R.drawable.ic_flag_oman,R.drawable.ic_flag_bahrain,R.drawable.ic_flag_kuwait,R.drawable.ic_flag_qatar};

        et_customer_email.setText(email);
        et_customer_mobile.setText(mobileNumber);
        Drawable drawableend = ContextCompat.getDrawable(activity, flagResIds[beneficiaryAddressCountry]);
        et_benef_country.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableend, null);
        et_benef_country.setText(countryNames[beneficiaryAddressCountry]);

        Drawable drawableendId = ContextCompat.getDrawable(activity, flagResIds[identificationIssuedCountry]);
        et_id_country.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableendId, null);
        et_id_country.setText(countryNames[identificationIssuedCountry]);

        et_customer_nationid.setText(identiificationId);
        et_issued_expiry.setText(getFormattedDate(identiificationIdExpiryDate));
        et_customer_beneficiary_type.setText(BeneficiaryType[beneficiaryCategory]);
        et_customer_bankname.setText(bankName);
        et_customer_accountname.setText(accountName);
        et_customer_account_number.setText(accountNumber);
        et_customer_iban.setText(iBAN);

        // The document count chooses which rows and separators are visible, from all three down to
        // none. A count above three matches no branch and leaves the rows as they were.
        if(documentList.size()==3){

            sep_view_id_frontConainer.setVisibility(View.VISIBLE);
            sep_view_id_backConainer.setVisibility(View.VISIBLE);
            sep_view_bank_detailsConainer.setVisibility(View.VISIBLE);

            ll_id_frontConainer.setVisibility(View.VISIBLE);
            ll_id_backConainer.setVisibility(View.VISIBLE);
            ll_bank_detailsConainer.setVisibility(View.VISIBLE);

            tv_document_info.setVisibility(View.VISIBLE);


            // Name and extension are joined with no separator. For example, "passport" and ".jpg"
            // give "passport.jpg", so any dot has to come from the extension.
            String front_name = documentList.get(0).getDocumentName()+documentList.get(0).getDocumentExtension();
            String back_name = documentList.get(1).getDocumentName()+documentList.get(1).getDocumentExtension();
            String bank_name = documentList.get(2).getDocumentName()+documentList.get(2).getDocumentExtension();

            tv_id_card_front_name.setText(front_name);
            tv_id_card_back_name.setText(back_name);
            tv_bank_letter.setText(bank_name);

            // The test is a case-sensitive substring match. ".pdf" gets the static PDF icon with
            // no request, while "PDF" or an image type goes on to the network fetch.
            if(documentList.get(0).getDocumentExtension().contains("pdf")) {
                iv_id_front_icon.setImageResource(R.drawable.ic_podf_icon);
            } else {
                getBeneficiaryDocument1(IsTemperory,documentList.get(0).getDocumentId(),documentList.get(0).getDocumentName(),documentList.get(0).getDocumentType(),documentList.get(0).getDocumentExtension());
            }

            if(documentList.get(1).getDocumentExtension().contains("pdf")) {
                iv_id_back_icon.setImageResource(R.drawable.ic_podf_icon);
            } else {
                getBeneficiaryDocument2(IsTemperory,documentList.get(1).getDocumentId(),documentList.get(1).getDocumentName(),documentList.get(1).getDocumentType(),documentList.get(1).getDocumentExtension());
            }

            if(documentList.get(2).getDocumentExtension().contains("pdf")) {
                iv_bank_letter_icon.setImageResource(R.drawable.ic_podf_icon);
            } else {
                getBeneficiaryDocument3(IsTemperory,documentList.get(2).getDocumentId(),documentList.get(2).getDocumentName(),documentList.get(2).getDocumentType(),documentList.get(2).getDocumentExtension());
            }

        } else if(documentList.size()==2){

            sep_view_id_frontConainer.setVisibility(View.VISIBLE);
            sep_view_id_backConainer.setVisibility(View.VISIBLE);
            sep_view_bank_detailsConainer.setVisibility(View.GONE);

            ll_id_frontConainer.setVisibility(View.VISIBLE);
            ll_id_backConainer.setVisibility(View.VISIBLE);
            ll_bank_detailsConainer.setVisibility(View.GONE);

            tv_document_info.setVisibility(View.VISIBLE);

            String front_name = documentList.get(0).getDocumentName()+documentList.get(0).getDocumentExtension();
            String back_name = documentList.get(1).getDocumentName()+documentList.get(1).getDocumentExtension();
            tv_id_card_front_name.setText(front_name);
            tv_id_card_back_name.setText(back_name);

            if(documentList.get(0).getDocumentExtension().contains("pdf")) {
                iv_id_front_icon.setImageResource(R.drawable.ic_podf_icon);
            } else {
                getBeneficiaryDocument1(IsTemperory,documentList.get(0).getDocumentId(),documentList.get(0).getDocumentName(),documentList.get(0).getDocumentType(),documentList.get(0).getDocumentExtension());
            }

            if(documentList.get(1).getDocumentExtension().contains("pdf")) {
                iv_id_back_icon.setImageResource(R.drawable.ic_podf_icon);
            } else {
                getBeneficiaryDocument2(IsTemperory,documentList.get(1).getDocumentId(),documentList.get(1).getDocumentName(),documentList.get(1).getDocumentType(),documentList.get(1).getDocumentExtension());
            }


        }else if(documentList.size()==1){

            sep_view_id_frontConainer.setVisibility(View.VISIBLE);
            sep_view_id_backConainer.setVisibility(View.GONE);
            sep_view_bank_detailsConainer.setVisibility(View.GONE);

            ll_id_frontConainer.setVisibility(View.VISIBLE);
            ll_id_backConainer.setVisibility(View.GONE);
            ll_bank_detailsConainer.setVisibility(View.GONE);

            tv_document_info.setVisibility(View.VISIBLE);

            String front_name = documentList.get(0).getDocumentName()+documentList.get(0).getDocumentExtension();
            tv_id_card_front_name.setText(front_name);

            if(documentList.get(0).getDocumentExtension().contains("pdf")) {
                iv_id_front_icon.setImageResource(R.drawable.ic_podf_icon);
            } else {
                getBeneficiaryDocument1(IsTemperory,documentList.get(0).getDocumentId(),documentList.get(0).getDocumentName(),documentList.get(0).getDocumentType(),documentList.get(0).getDocumentExtension());

            }
        }else if(documentList.size()==0){

            sep_view_id_frontConainer.setVisibility(View.GONE);
            sep_view_id_backConainer.setVisibility(View.GONE);
            sep_view_bank_detailsConainer.setVisibility(View.GONE);

            ll_id_frontConainer.setVisibility(View.GONE);
            ll_id_backConainer.setVisibility(View.GONE);
            ll_bank_detailsConainer.setVisibility(View.GONE);

            tv_document_info.setVisibility(View.GONE);

        }
    }

    public String getFormattedDate(String dateText) {
        // Parses with the Constants.DATE_TIME pattern in the device locale, then formats with the
        // Constants.DATE_MMMMDDYYYY pattern in the Arabic locale, so month names come out in
        // Arabic.
        SimpleDateFormat inputFormat = new SimpleDateFormat(Constants.DATE_TIME, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(Constants.DATE_MMMMDDYYYY, new Locale("ar"));

        Date date = null;
        // Falls back to the unparsed input when parsing fails
        String formattedDate = dateText;
        try {
            // If parsing fails the input comes back unchanged. For example, the " " default for a
            // missing expiry date is returned as " ".
            date = inputFormat.parse(dateText);
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Shows the loading placeholder in the ID front slot, then requests the document
     * asynchronously. The thumbnail is replaced only when the reply is HTTP 200 and the envelope
     * reports success. Otherwise the placeholder stays.
     */
    public void getBeneficiaryDocument1(Boolean IsTemperory, int DocumentId, String DocumentName ,String DocumentType,String FileExtension) {
        iv_id_front_icon.setImageResource(R.drawable.ic_img_loading);
        Call<Envelope> call = ApiClient.getClient(ApiService.class).getBeneficiaryDocument(IsTemperory,DocumentId,DocumentName,DocumentType,FileExtension);
        call.enqueue(new ApiCallback<Envelope>(getContext()) {

                         @Override
                         public void onResponse(Call<Envelope> call, Response<Envelope> response) {
                             super.onResponse(call, response);
                             if (response.code() == 200) {
                                 Envelope envelope = response.body();
                                 if (envelope.isSuccess()) {

                                     try {
                                         // The envelope data is taken as base64 text. The catch
                                         // also absorbs decoding errors thrown inside
                                         // getImageFromBase64String, so a bad payload leaves the
                                         // placeholder in place.
                                         String imageBase64=envelope.getData().toString();
                                         getImageFromBase64String(0,imageBase64);

                                     } catch (Exception e) {
                                         e.printStackTrace();
                                     }

                                 }
                             }

                         }

                         @Override
                         public void onFailure(Call<Envelope> call, Throwable t) {
                             // Failure handling is left entirely to ApiCallback, so the slot keeps
                             // its loading placeholder.
                             super.onFailure(call, t);
                         }
                     }
        );

    }

    /**
     * Same flow as getBeneficiaryDocument1, but for the ID back slot, index 1.
     */
    public void getBeneficiaryDocument2(Boolean IsTemperory, int DocumentId, String DocumentName ,String DocumentType,String FileExtension) {
        iv_id_back_icon.setImageResource(R.drawable.ic_img_loading);
        Call<Envelope> call = ApiClient.getClient(ApiService.class).getBeneficiaryDocument(IsTemperory,DocumentId,DocumentName,DocumentType,FileExtension);
        call.enqueue(new ApiCallback<Envelope>(getContext()) {

                         @Override
                         public void onResponse(Call<Envelope> call, Response<Envelope> response) {
                             super.onResponse(call, response);
                             if (response.code() == 200) {
                                 Envelope envelope = response.body();
                                 if (envelope.isSuccess()) {

                                     try {
                                         String imageBase64=envelope.getData().toString();
                                         getImageFromBase64String(1,imageBase64);

                                     } catch (Exception e) {
                                         e.printStackTrace();
                                     }

                                 }
                             }

                         }

                         @Override
                         public void onFailure(Call<Envelope> call, Throwable t) {
                             super.onFailure(call, t);
                         }
                     }
        );

    }

    /**
     * Same flow as getBeneficiaryDocument1, but for the bank letter slot, index 2.
     */
    public void getBeneficiaryDocument3(Boolean IsTemperory, int DocumentId, String DocumentName ,String DocumentType,String FileExtension) {
        iv_bank_letter_icon.setImageResource(R.drawable.ic_img_loading);
        Call<Envelope> call = ApiClient.getClient(ApiService.class).getBeneficiaryDocument(IsTemperory,DocumentId,DocumentName,DocumentType,FileExtension);
        call.enqueue(new ApiCallback<Envelope>(getContext()) {

                         @Override
                         public void onResponse(Call<Envelope> call, Response<Envelope> response) {
                             super.onResponse(call, response);
                             if (response.code() == 200) {
                                 Envelope envelope = response.body();
                                 if (envelope.isSuccess()) {

                                     try {
                                         String imageBase64=envelope.getData().toString();
                                         getImageFromBase64String(2,imageBase64);

                                     } catch (Exception e) {
                                         e.printStackTrace();
                                     }

                                 }
                             }

                         }

                         @Override
                         public void onFailure(Call<Envelope> call, Throwable t) {
                             super.onFailure(call, t);
                         }
                     }
        );

    }

    /**
     * documentNumber picks the ImageView: 0 is the ID front, 1 the ID back, 2 the bank letter. Any
     * other number, or a null string, changes nothing.
     */
    public void getImageFromBase64String(int documentNumber, String imageBase64 ){
        if(imageBase64!=null){
            // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input. The
            // calling callbacks catch it.
            byte[] decodedString = Base64.decode(imageBase64.getBytes(), Base64.DEFAULT);
            if(documentNumber==0){
                // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable
                // image, and setting null clears the slot.
                iv_id_front_icon.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
            }else if(documentNumber==1){
                iv_id_back_icon.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
            }else if(documentNumber==2){
                iv_bank_letter_icon.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
            }
        }
    }

}
