/*
 * Shows the stored profile fields read from static Constants values, with a country drawable taken
 * from a resource array. Two actions are passed to the host activity through
 * EventListenerChangePwd: a tap on the password field, and the update button with the typed email
 * and mobile. The host is captured in onAttach, and only when it implements that interface.
 */
package ae.quadebex.smartrace.fragments;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.interfaces.EventListenerChangePwd;
import ae.quadebex.smartrace.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

public class ProfileInfoFragment extends Fragment {

    EditText et_email, et_mobile, et_country, et_userNumber, et_expiry, tv_change_pwd_btn;
    Button bt_update_profile;
    /**
     * The index of a code here selects the drawable at the same index in R.array.countries, so
     * both must keep the same order.
     */
    String[] countryCode = {"UAE","KSA","OMN","BHR","KWT", "QTR"};

    private EventListenerChangePwd listener;
    Context context;
    Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;

            // The listener is set only when the host activity implements EventListenerChangePwd.
            if(activity instanceof EventListenerChangePwd) {
                listener = (EventListenerChangePwd) activity;
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_profile_info, container, false);

        tv_change_pwd_btn= root.findViewById(R.id.et_password);
        tv_change_pwd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.changePwdButtonClicked();
            }
        });

        bt_update_profile= root.findViewById(R.id.bt_update_profile);
        bt_update_profile.setEnabled(true);
        bt_update_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // et_email and et_mobile are assigned further down in onCreateView, which finishes
                // before any click can be delivered.
                String email=et_email.getText().toString();
                String mobile=et_mobile.getText().toString();

                listener.updateProfileButtonClicked(email,mobile);
            }
        });

        et_email = root.findViewById(R.id.et_email);
        et_mobile = root.findViewById(R.id.et_mobileNumber);
        et_country = root.findViewById(R.id.et_country);
        et_userNumber = root.findViewById(R.id.et_userNumber);
        et_expiry = root.findViewById(R.id.et_expiry);

        et_email.setText(Constants.commonProfileEmail);
        et_mobile.setText(Constants.commonProfileNumber);
        et_userNumber.setText(Constants.commonProfileUserNumber);
        et_expiry.setText(Constants.commonProfileExpiry);
        et_country.setText(Constants.commonProfileCountry);

        TypedArray countries = getResources().obtainTypedArray(R.array.countries);
        // The stored country code is looked up in countryCode; for example, "KSA" gives index 1,
        // the second drawable in the array.
        Drawable drawable = countries.getDrawable(Arrays.asList(countryCode).indexOf(Constants.commonProfileCountryResource));
        // The TypedArray is recycled right after the drawable is read, as Android requires once it
        // is no longer needed.
        countries.recycle();
        et_country.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable, null);

        return root;
    }
}
