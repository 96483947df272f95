/*
 * Fetches one document as a base64 string and shows it, either from a beneficiary-document request
 * (isFromInbox false, as EditProfileActivity sends) or from an inbox-attachment request
 * (isFromInbox true). Both requests store the payload in imageData and call
 * getImageFromBase64String. That method draws an image into the ImageView or, for a PDF, writes
 * the bytes to the app's external documents folder and opens them in a viewer through
 * FileProvider. The share button saves the image as PNG and opens a share chooser. The progress
 * dialog shown when a request starts is dismissed on each result path.
 */
package ae.quadebex.smartrace.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION;
import static android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.ProgressManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;

public class FileDownloadActivity extends AppCompatActivity {

    /**
     * Request code for the runtime storage request below Android 11, matched in
     * onRequestPermissionsResult.
     */
    private static int PERMISSION_REQUEST_CODE = 1000;
    private static final int REQUEST_WRITE_PERMISSION = 786;

    ImageView image;
    /**
     * Base64 payload from the last successful fetch; it stays null until then, and both display
     * and sharing read it.
     */
    String imageData;
    Toolbar toolbar;
    int documentId;
    String documentName;
    String documentType;
    int messageId;
    String documentExtension;
    Boolean isTemperory;
    Boolean isFromInbox;
    TextView tv_toolbar_title;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download);

        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails at once if no action bar was set; the bar's own title is hidden,
        // and tv_toolbar_title shows the document name instead.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        image = (ImageView) findViewById(R.id.image);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {

            // A missing isFromInbox extra gives null, and unboxing it in the test below then
            // throws.
            isFromInbox = (Boolean) bundle.get("isFromInbox");
            documentExtension = (String) bundle.get("documentExtension");

            // The beneficiary branch needs the four extras set by
            // EditProfileActivity.viewDocumentButtonClicked; the inbox branch needs only messageId
            // and documentName besides the extension read above.
            if(!isFromInbox){
                documentId = (int) bundle.get("documentId");
                documentName = (String) bundle.get("documentName");
                documentType = (String) bundle.get("documentType");
                isTemperory = (Boolean) bundle.get("isTemperory");
                getBeneficiaryDocument();

            }else{
                messageId = (int) bundle.get("messageId");
                documentName = (String) bundle.get("documentName");
                getInbooxDocument();
            }
        }

        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        // Set right after the request is enqueued, so the name shows while the document is still
        // loading; with no extras it is set to null.
        tv_toolbar_title.setText(documentName);

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    public void onBackClick(View view) {

        onBackPressed();
    }

    public void onShareButtonClick(View view){

        openSharePicker();
    }

    private boolean checkPermission() {

        // From Android 11 only all-files access counts; below it, both read and write storage must
        // be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11 (R) or above
            return Environment.isExternalStorageManager();
        } else {

            int readResult = ContextCompat.checkSelfPermission(FileDownloadActivity.this, READ_EXTERNAL_STORAGE);
            int writeResult = ContextCompat.checkSelfPermission(FileDownloadActivity.this, WRITE_EXTERNAL_STORAGE);

            return readResult == PackageManager.PERMISSION_GRANTED &&
                    writeResult == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11 (R) or above
            try {
                // Opens this app's all-files access settings page; request code 2296 is matched in
                // onActivityResult.
                Intent intent = new Intent(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s",getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                // If that page cannot be started, the general all-files access settings list opens
                // instead, under the same request code.
                Intent intent = new Intent();
                intent.setAction(ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not used; access is re-read from
        // Environment.isExternalStorageManager, and only on Android 11 or above.
        if(requestCode == 2296){

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if(Environment.isExternalStorageManager()){

                    Toast.makeText(this, "Permission Granded", Toast.LENGTH_SHORT).show();
                }else{

                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // The success toast appears only when the results at index 0 and index 1 are both granted.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {

            boolean readPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (readPermission && writePermission) {

                Toast.makeText(this, "Permission Granded", Toast.LENGTH_SHORT).show();
            } else {

                Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void getImageFromBase64String(){

        // The type is chosen by substring, so any extension containing "pdf" takes the file path,
        // and everything else is decoded as a bitmap.
        if (documentExtension.contains("pdf")){


            // Progress is dismissed before writing, so it closes even if the write or the viewer
            // launch fails.
            ProgressManager.dismissProgress();

            FileOutputStream outputStream=null;

            try {
                if(imageData != null){

                    // A random number below 10,000,000 names each file, for example
                    // SmartRace_4821.pdf, so repeated views usually write separate files.
                    String fileName = "SmartRace_"+new Random().nextInt(10000000)+".pdf";

                    // getExternalFilesDir is the app's own external folder; false opens the stream
                    // to overwrite, not append.
                    File pdfFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);
                    byte[] decodedBytes = Base64.decode(imageData, Base64.DEFAULT);
                    outputStream = new FileOutputStream(pdfFile,false);
                    outputStream.write(decodedBytes);
                    outputStream.flush();
                    outputStream.close();

                    // Called inside the try, so an exception from the viewer launch also ends in
                    // the empty catch below.
                    fileOpen(pdfFile);
                }
            }


            catch(Exception e) {

            }

        }else {

            if(imageData == null)
                image.setImageResource(R.drawable.no_image_icon);
            else{
                byte[] decodedString = Base64.decode(imageData.getBytes(), Base64.DEFAULT);
                // decodeByteArray returns null for bytes it cannot decode, which clears the
                // ImageView rather than showing the placeholder.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                image.setImageBitmap(decodedByte);
            }

            ProgressManager.dismissProgress();
        }


    }

    public void fileOpen(File file){

        if( file.exists() ) {

            // A PDF icon stands in for a preview, since the PDF itself opens in another app.
            image.setImageResource(R.drawable.ic_podf_icon);
            // The authority is the package name plus ".provider", which has to match the app's
            // declared FileProvider.
            Uri uri = FileProvider.getUriForFile(FileDownloadActivity.this, getApplicationContext().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            // Lets the receiving viewer read the content URI that FileProvider produced.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);

        }else{

            Toast.makeText(FileDownloadActivity.this, "The file not exists! ",Toast.LENGTH_SHORT).show();
        }
    }

    public void getBeneficiaryDocument(){

        ProgressManager.showProgress(FileDownloadActivity.this);

        ApiService service = ApiClient.getClient(ApiService.class);
        // Sends the temporary flag together with the document's id, name, type and extension.
        Call<Envelope> call = service.getBeneficiaryDocument(isTemperory, documentId, documentName, documentType, documentExtension);
        call.enqueue(new ApiCallback<Envelope>(this) {
            @Override
            public void onResponse(@NonNull Call<Envelope> call, @NonNull retrofit2.Response<Envelope> response) {
                super.onResponse(call, response);

                if (response.code() == 200) {
                    Envelope result = response.body();
                    if (result.isSuccess()) {
                        try {
                            // A null data field throws here; this catch also covers failures
                            // inside getImageFromBase64String, and both cases show the
                            // placeholder.
                            imageData = result.getData().toString();
                            getImageFromBase64String();
                        } catch (Exception e){
                            e.printStackTrace();
                            image.setImageResource(R.drawable.no_image_icon);
                            ProgressManager.dismissProgress();
                        }
                    } else {
                        image.setImageResource(R.drawable.no_image_icon);
                        ProgressManager.dismissProgress();
                    }
                }else{
                    // Any non-200 code, like a refusal, shows the placeholder and dismisses the
                    // progress.
                    image.setImageResource(R.drawable.no_image_icon);
                    ProgressManager.dismissProgress();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                image.setImageResource(R.drawable.no_image_icon);
                ProgressManager.dismissProgress();
            }
        });
    }

    public void getInbooxDocument(){

        ProgressManager.showProgress(FileDownloadActivity.this);

        ApiService service = ApiClient.getClient(ApiService.class);
        // Inbox documents are identified only by message id and extension.
        Call<Envelope> call = service.getInbooxDocument(messageId, documentExtension);
        call.enqueue(new ApiCallback<Envelope>(this) {
            @Override
            public void onResponse(@NonNull Call<Envelope> call, @NonNull retrofit2.Response<Envelope> response) {
                super.onResponse(call, response);

                if (response.code() == 200) {
                    Envelope result = response.body();
                    if (result.isSuccess()) {
                        try {
                            imageData = result.getData().toString();
                            getImageFromBase64String();
                        } catch (Exception e){
                            e.printStackTrace();
                            image.setImageResource(R.drawable.no_image_icon);
                            ProgressManager.dismissProgress();
                        }
                    } else {
                        image.setImageResource(R.drawable.no_image_icon);
                        ProgressManager.dismissProgress();
                    }
                }else{
                    image.setImageResource(R.drawable.no_image_icon);
                    ProgressManager.dismissProgress();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                image.setImageResource(R.drawable.no_image_icon);
                ProgressManager.dismissProgress();
            }
        });

    }

    public void openSharePicker(){

        // Only loaded images are shared; PDFs, and documents that are not loaded yet, do nothing.
        if(imageData != null && !documentExtension.contains("pdf")){

            byte[] decodedString = Base64.decode(imageData.getBytes(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            try {

                // A fixed file name, so each share overwrites the previous PNG in the app's
                // pictures folder.
                File file = new File(FileDownloadActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),"dcrc_id_card" + ".png");

                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality of 100 has no effect; if decoding gave a null
                // bitmap, this call throws and the catch only logs it.
                decodedByte.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                Uri uri = FileProvider.getUriForFile(FileDownloadActivity.this, getApplicationContext().getPackageName() + ".provider", file);

                Intent intent = new Intent(Intent.ACTION_SEND);
                // setFlags replaces any existing flags with NEW_TASK alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/png");
                startActivity(Intent.createChooser(intent, "Share image via" ));
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
