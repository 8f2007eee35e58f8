/*
 * Holds the settings of a user registration form as a plain mutable bean that extends Feature:
 * which profile and company fields are shown, which must be filled in, and a few account-level
 * choices. Most fields come as a pair of booleans, one for visible and one for mandatory, each
 * with its own getter and setter. No method reads more than one field or checks the value it
 * receives, so setters can be called in any order and each one changes exactly one field. Unset
 * fields keep Java defaults (false, or null for enums and strings); only the two switches declared
 * first are given explicit starting values.
 */
package com.calrario.appsplash.model.features;

@SuppressWarnings("unused")
public class Registration extends Feature{

    /**
     * The nameType field starts null, so callers of getNameType get null until setNameType stores
     * one of these two constants.
     */
    public enum NameType{SHORT, LONG};
    /**
     * The passwordType field is null on a new instance; nothing in this class picks SIMPLE or
     * STRONG by default.
     */
    public enum PasswordType{SIMPLE, STRONG};
    /**
     * Unlike the two enums above, these constants are mixed case, so name() returns "Full",
     * "Month" and "Year", and valueOf only accepts text with exactly that casing.
     */
    public enum BirthdayType{Full, Month, Year}

    /**
     * This is the only setting that is on in a freshly constructed instance, so a new Registration
     * reports true from isUseFacebookLogin until setUseFacebookLogin(false) is called.
     */
    private boolean useFacebookLogin = true;
    /**
     * Explicitly set to false, which is also the Java default, so a new instance reports false
     * from isApprovalRequired.
     */
    private boolean approvalRequired = false; //approbazione obbligatoria

    /**
     * The nameType, passwordType and birthdayType enum fields have no initializer and stay null
     * until their setters run.
     */
    private NameType nameType;
    private PasswordType passwordType;
    /**
     * The first of fourteen visible/mandatory pairs in this block, all starting false. The two
     * flags of a pair are stored independently: after setAddressMandatory(true) on a new instance,
     * isAddressMandatory is true while isAddressVisible is still false.
     */
    private boolean addressVisible;
    private boolean addressMandatory;
    private boolean homePhoneVisible;
    private boolean homePhoneMandatory;
    private boolean workPhoneVisible;
    private boolean workPhoneMandatory;
    private boolean cellPhoneVisible;
    private boolean cellPhoneMandatory;
    private boolean validationCodeVisible;
    private boolean validationCodeMandatory;
    /**
     * Country, state, city, street, street number and zip code each have their own pair, next to
     * the single address pair above. No method links them to addressVisible or addressMandatory,
     * so turning the address pair on or off leaves these six pairs as they were.
     */
    private boolean countryVisible;
    private boolean countryMandatory;
    private boolean stateVisible;
    private boolean stateMandatory;
    private boolean cityVisible;
    private boolean cityMandatory;
    private boolean streetVisible;
    private boolean streetMandatory;
    private boolean streetNumberVisible;
    private boolean streetNumberMandatory;
    private boolean zipCodeVisible;
    private boolean zipCodeMandatory;
    /**
     * Stored apart from the birthday pair that follows, so getBirthdayType can return null even
     * while isBirthdayVisible is true.
     */
    private BirthdayType birthdayType;
    private boolean birthdayVisible;
    private boolean birthdayMandatory;
    private boolean photoVisible;
    private boolean photoMandatory;
    private boolean customerCodeVisible;
    private boolean customerCodeMandatory;
    /**
     * Two free-form strings that are null until set; their setters store whatever text or null
     * they are given, with no format check.
     */
    private String customerCodeType;
    private String customerCodeCode;
    /**
     * Company-related settings, nine visible/mandatory pairs including title, all false on a new
     * instance and set one flag at a time.
     */
    private boolean companyNameVisible;
    private boolean companyNameMandatory;
    private boolean companyAddressVisible;
    private boolean companyAddressMandatory;
    private boolean titleVisible;
    private boolean titleMandatory;
    private boolean companyPhoneVisible;
    private boolean companyPhoneMandatory;
    private boolean companyEmailVisible;
    private boolean companyEmailMandatory;
    private boolean companyStateVisible;
    private boolean companyStateMandatory;
    private boolean companyCityVisible;
    private boolean companyCityMandatory;
    private boolean companyVatNumberVisible;
    private boolean companyVatNumberMandatory;
    private boolean companyRegistrationNumberVisible;
    private boolean companyRegistrationNumberMandatory;

    /**
     * Returns null on an instance whose setNameType was never called.
     */
    public NameType getNameType() {
        return nameType;
    }

    public void setNameType(NameType nameType) {
        this.nameType = nameType;
    }

    public boolean isAddressVisible() {
        return addressVisible;
    }

    public void setAddressVisible(boolean addressVisible) {
        this.addressVisible = addressVisible;
    }

    public boolean isHomePhoneVisible() {
        return homePhoneVisible;
    }

    public void setHomePhoneVisible(boolean homePhoneVisible) {
        this.homePhoneVisible = homePhoneVisible;
    }

    public boolean isWorkPhoneVisible() {
        return workPhoneVisible;
    }

    public void setWorkPhoneVisible(boolean workPhoneVisible) {
        this.workPhoneVisible = workPhoneVisible;
    }

    public boolean isCellPhoneVisible() {
        return cellPhoneVisible;
    }

    public void setCellPhoneVisible(boolean cellPhoneVisible) {
        this.cellPhoneVisible = cellPhoneVisible;
    }

    /**
     * Returns null until setPasswordType is called; callers comparing against SIMPLE or STRONG
     * with == get false in that case.
     */
    public PasswordType getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(PasswordType passwordType) {
        this.passwordType = passwordType;
    }

    /**
     * Reports only the visible flag for the validation code; its mandatory flag is read through
     * isValidationCodeMandatory and may differ.
     */
    public boolean isValidationCodeVisible() {
        return validationCodeVisible;
    }

    public void setValidationCodeVisible(boolean validationCodeVisible) {
        this.validationCodeVisible = validationCodeVisible;
    }

    public boolean isAddressMandatory() {
        return addressMandatory;
    }

    public void setAddressMandatory(boolean addressMandatory) {
        this.addressMandatory = addressMandatory;
    }

    public boolean isHomePhoneMandatory() {
        return homePhoneMandatory;
    }

    public void setHomePhoneMandatory(boolean homePhoneMandatory) {
        this.homePhoneMandatory = homePhoneMandatory;
    }

    public boolean isWorkPhoneMandatory() {
        return workPhoneMandatory;
    }

    public void setWorkPhoneMandatory(boolean workPhoneMandatory) {
        this.workPhoneMandatory = workPhoneMandatory;
    }

    public boolean isCellPhoneMandatory() {
        return cellPhoneMandatory;
    }

    public void setCellPhoneMandatory(boolean cellPhoneMandatory) {
        this.cellPhoneMandatory = cellPhoneMandatory;
    }

    public boolean isValidationCodeMandatory() {
        return validationCodeMandatory;
    }

    public void setValidationCodeMandatory(boolean validationCodeMandatory) {
        this.validationCodeMandatory = validationCodeMandatory;
    }

    /**
     * Country is the first of the six address-part pairs; each getter here returns only its own
     * flag and never falls back to the address pair.
     */
    public boolean isCountryVisible() {
        return countryVisible;
    }

    public void setCountryVisible(boolean countryVisible) {
        this.countryVisible = countryVisible;
    }

    public boolean isCountryMandatory() {
        return countryMandatory;
    }

    public void setCountryMandatory(boolean countryMandatory) {
        this.countryMandatory = countryMandatory;
    }

    public boolean isStateVisible() {
        return stateVisible;
    }

    public void setStateVisible(boolean stateVisible) {
        this.stateVisible = stateVisible;
    }

    public boolean isStateMandatory() {
        return stateMandatory;
    }

    public void setStateMandatory(boolean stateMandatory) {
        this.stateMandatory = stateMandatory;
    }

    public boolean isCityVisible() {
        return cityVisible;
    }

    public void setCityVisible(boolean cityVisible) {
        this.cityVisible = cityVisible;
    }

    public boolean isCityMandatory() {
        return cityMandatory;
    }

    public void setCityMandatory(boolean cityMandatory) {
        this.cityMandatory = cityMandatory;
    }

    public boolean isStreetVisible() {
        return streetVisible;
    }

    public void setStreetVisible(boolean streetVisible) {
        this.streetVisible = streetVisible;
    }

    public boolean isStreetMandatory() {
        return streetMandatory;
    }

    public void setStreetMandatory(boolean streetMandatory) {
        this.streetMandatory = streetMandatory;
    }

    public boolean isStreetNumberVisible() {
        return streetNumberVisible;
    }

    public void setStreetNumberVisible(boolean streetNumberVisible) {
        this.streetNumberVisible = streetNumberVisible;
    }

    public boolean isStreetNumberMandatory() {
        return streetNumberMandatory;
    }

    public void setStreetNumberMandatory(boolean streetNumberMandatory) {
        this.streetNumberMandatory = streetNumberMandatory;
    }

    public boolean isZipCodeVisible() {
        return zipCodeVisible;
    }

    public void setZipCodeVisible(boolean zipCodeVisible) {
        this.zipCodeVisible = zipCodeVisible;
    }

    public boolean isZipCodeMandatory() {
        return zipCodeMandatory;
    }

    public void setZipCodeMandatory(boolean zipCodeMandatory) {
        this.zipCodeMandatory = zipCodeMandatory;
    }

    /**
     * Returns the stored format choice or null, independent of isBirthdayVisible and
     * isBirthdayMandatory.
     */
    public BirthdayType getBirthdayType() {
        return birthdayType;
    }

    public void setBirthdayType(BirthdayType birthdayType) {
        this.birthdayType = birthdayType;
    }

    public boolean isBirthdayVisible() {
        return birthdayVisible;
    }

    public void setBirthdayVisible(boolean birthdayVisible) {
        this.birthdayVisible = birthdayVisible;
    }

    public boolean isBirthdayMandatory() {
        return birthdayMandatory;
    }

    /**
     * Setting this to true does not switch on birthdayVisible or pick a birthdayType; those need
     * their own calls.
     */
    public void setBirthdayMandatory(boolean birthdayMandatory) {
        this.birthdayMandatory = birthdayMandatory;
    }

    public boolean isPhotoVisible() {
        return photoVisible;
    }

    public void setPhotoVisible(boolean photoVisible) {
        this.photoVisible = photoVisible;
    }

    public boolean isPhotoMandatory() {
        return photoMandatory;
    }

    public void setPhotoMandatory(boolean photoMandatory) {
        this.photoMandatory = photoMandatory;
    }

    public boolean isCustomerCodeVisible() {
        return customerCodeVisible;
    }

    public void setCustomerCodeVisible(boolean customerCodeVisible) {
        this.customerCodeVisible = customerCodeVisible;
    }

    public boolean isCustomerCodeMandatory() {
        return customerCodeMandatory;
    }

    public void setCustomerCodeMandatory(boolean customerCodeMandatory) {
        this.customerCodeMandatory = customerCodeMandatory;
    }

    /**
     * Returns exactly what setCustomerCodeType last stored, or null on a new instance.
     */
    public String getCustomerCodeType() {
        return customerCodeType;
    }

    public void setCustomerCodeType(String customerCodeType) {
        this.customerCodeType = customerCodeType;
    }

    /**
     * The setter for customerCodeCode appears before its getter. It overwrites any earlier value
     * without trimming or checking it.
     */
    public void setCustomerCodeCode(String customerCodeCode) {
        this.customerCodeCode = customerCodeCode;
    }

    public String getCustomerCodeCode() {
        return customerCodeCode;
    }

    /**
     * On a new instance this returns true because of the field initializer, not because any setter
     * ran.
     */
    public boolean isUseFacebookLogin() {
        return useFacebookLogin;
    }

    public void setUseFacebookLogin(boolean useFacebookLogin) {
        this.useFacebookLogin = useFacebookLogin;
    }

    /**
     * Company name is the first of the nine company pairs; like the others, its visible and
     * mandatory flags change only through their own setters.
     */
    public boolean isCompanyNameVisible() {
        return companyNameVisible;
    }

    public void setCompanyNameVisible(boolean companyNameVisible) {
        this.companyNameVisible = companyNameVisible;
    }

    public boolean isCompanyNameMandatory() {
        return companyNameMandatory;
    }

    public void setCompanyNameMandatory(boolean companyNameMandatory) {
        this.companyNameMandatory = companyNameMandatory;
    }

    public boolean isCompanyAddressVisible() {
        return companyAddressVisible;
    }

    public void setCompanyAddressVisible(boolean companyAddressVisible) {
        this.companyAddressVisible = companyAddressVisible;
    }

    public boolean isCompanyAddressMandatory() {
        return companyAddressMandatory;
    }

    public void setCompanyAddressMandatory(boolean companyAddressMandatory) {
        this.companyAddressMandatory = companyAddressMandatory;
    }

    /**
     * The title pair sits among the company settings but is read and written like any other pair,
     * with no dependence on the company flags around it.
     */
    public boolean isTitleVisible() {
        return titleVisible;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public boolean isTitleMandatory() {
        return titleMandatory;
    }

    public void setTitleMandatory(boolean titleMandatory) {
        this.titleMandatory = titleMandatory;
    }

    public boolean isCompanyPhoneVisible() {
        return companyPhoneVisible;
    }

    public void setCompanyPhoneVisible(boolean companyPhoneVisible) {
        this.companyPhoneVisible = companyPhoneVisible;
    }

    public boolean isCompanyPhoneMandatory() {
        return companyPhoneMandatory;
    }

    public void setCompanyPhoneMandatory(boolean companyPhoneMandatory) {
        this.companyPhoneMandatory = companyPhoneMandatory;
    }

    public boolean isCompanyEmailVisible() {
        return companyEmailVisible;
    }

    public void setCompanyEmailVisible(boolean companyEmailVisible) {
        this.companyEmailVisible = companyEmailVisible;
    }

    public boolean isCompanyEmailMandatory() {
        return companyEmailMandatory;
    }

    public void setCompanyEmailMandatory(boolean companyEmailMandatory) {
        this.companyEmailMandatory = companyEmailMandatory;
    }

    public boolean isCompanyStateVisible() {
        return companyStateVisible;
    }

    public void setCompanyStateVisible(boolean companyStateVisible) {
        this.companyStateVisible = companyStateVisible;
    }

    public boolean isCompanyStateMandatory() {
        return companyStateMandatory;
    }

    public void setCompanyStateMandatory(boolean companyStateMandatory) {
        this.companyStateMandatory = companyStateMandatory;
    }

    public boolean isCompanyCityVisible() {
        return companyCityVisible;
    }

    public void setCompanyCityVisible(boolean companyCityVisible) {
        this.companyCityVisible = companyCityVisible;
    }

    public boolean isCompanyCityMandatory() {
        return companyCityMandatory;
    }

    public void setCompanyCityMandatory(boolean companyCityMandatory) {
        this.companyCityMandatory = companyCityMandatory;
    }

    /**
     * Read alone, the VAT number's visible flag says nothing about whether the field is required;
     * isCompanyVatNumberMandatory must be checked separately.
     */
    public boolean isCompanyVatNumberVisible() {
        return companyVatNumberVisible;
    }

    public void setCompanyVatNumberVisible(boolean companyVatNumberVisible) {
        this.companyVatNumberVisible = companyVatNumberVisible;
    }

    public boolean isCompanyVatNumberMandatory() {
        return companyVatNumberMandatory;
    }

    public void setCompanyVatNumberMandatory(boolean companyVatNumberMandatory) {
        this.companyVatNumberMandatory = companyVatNumberMandatory;
    }

    /**
     * Returns false on a new instance, like every other pair flag in this class.
     */
    public boolean isCompanyRegistrationNumberVisible() {
        return companyRegistrationNumberVisible;
    }

    public void setCompanyRegistrationNumberVisible(boolean companyRegistrationNumberVisible) {
        this.companyRegistrationNumberVisible = companyRegistrationNumberVisible;
    }

    public boolean isCompanyRegistrationNumberMandatory() {
        return companyRegistrationNumberMandatory;
    }

    /**
     * Stores the flag as given; a true here with companyRegistrationNumberVisible still false is
     * kept exactly as is.
     */
    public void setCompanyRegistrationNumberMandatory(boolean companyRegistrationNumberMandatory) {
        this.companyRegistrationNumberMandatory = companyRegistrationNumberMandatory;
    }

    /**
     * Returns false unless setApprovalRequired(true) has been called, since the field starts
     * false.
     */
    public boolean isApprovalRequired() {
        return approvalRequired;
    }

    /**
     * Changes approvalRequired only; the other settings are left as they are, and calling it again
     * with the same value leaves the instance unchanged.
     */
    public void setApprovalRequired(boolean approvalRequired) {
        this.approvalRequired = approvalRequired;
    }
}
