/*
 * Callbacks a profile screen raises for its buttons: update profile with email and mobile, change
 * password, add beneficiary, view a beneficiary's document and delete a beneficiary at a list
 * position.
 */
package ae.quadebex.smartrace.interfaces;

import ae.quadebex.smartrace.api.model.Beneficiary;

public interface EventListenerChangePwd {
    void updateProfileButtonClicked(String email, String mobile);
    void changePwdButtonClicked();
    void addBeneficiaryButtonClicked();
    void viewDocumentButtonClicked(Beneficiary beneficiary, Boolean isViewDoc);
    void deleteBeneficiaryButtonClicked(int position, Boolean isDelete);
}
