/*
 * Holds one expense record decoded from JSON and lets Android pass it between components as a
 * Parcel. The Gson annotations tie the approved and total amounts to their JSON keys, while the
 * plain fld_ fields take their keys from their own names. Getters then return each value
 * unchanged. The Parcel constructor and writeToParcel move all 55 values as strings in one fixed
 * order, and CREATOR is the entry Android uses to rebuild instances from that stream. Nothing is
 * computed or validated here: amounts, dates and distances stay as text, so any arithmetic needs
 * parsing by the caller.
 */
package com.galritec.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Implements Parcelable so instances can travel in Intents or Bundles; the only declared
 * constructor takes a Parcel, so there is no public no-argument constructor.
 */
public class Expenses implements Parcelable {
    String fld_expense_date;
    String fld_status;
    String fld_daily_tot;
    String fld_visited_place;
    String fld_travelling_mode;
    /**
     * The starting, closing and total kilometre values are kept exactly as delivered;
     * fld_total_kilometer is not derived from the other two anywhere in this class.
     */
    String fld_starting_kilometer;
    String fld_closing_kilometer;
    String fld_total_kilometer;
    String fld_traveling;
    String fld_vehical;
    String fld_created_date;
    String fld_system_date;
    String fld_office;
    String fld_mobile;
    /**
     * From here the fields are per-category claimed amounts; most have a matching _remark field
     * below and a matching _app field further down.
     */
    String fld_cartage;
    String fld_conveyance;
    String fld_petrol;
    String fld_remark;
    String fld_type;
    String fld_entertentment;
    String fld_printing_stationary;
    String fld_staff;
    String fld_freight;
    String fld_post_courier;
    String fld_advance;
    /**
     * Remark keys mirror the category names but not always their spelling: the amount key is
     * fld_entertentment while its remark key is fld_entertenment_remark, and each must keep
     * matching its own JSON key.
     */
    String fld_conveyance_remark;
    String fld_office_remark;
    String fld_entertenment_remark;
    String fld_traveling_remark;
    String fld_printing_stationary_remark;
    String fld_mobile_remark;
    String fld_cartage_remark;
    String fld_vehical_remark;
    String fld_petrol_remark;
    String fld_staff_remark;
    String fld_freight_remark;
    String fld_post_courier_remark;
    String fld_advance_remark;
    /**
     * The record identifier is the last value in the first block and is parcelled at the same
     * position on both sides.
     */
    String fld_expense_id;


    @Expose
    @SerializedName(value = "fld_conveyance_app")
    private String fldConveyanceApp;

    @Expose
    @SerializedName(value = "fld_office_app")
    private String fldOfficeApp;

    @Expose
    @SerializedName("fld_entertentment_app")
    private String fldEntertentmentApp;

    @Expose
    @SerializedName("fld_traveling_app")
    private String fldTravelingApp;

    @Expose
    @SerializedName("fld_printing_stationary_app")
    private String fldPrintingStationaryApp;

    @Expose
    @SerializedName("fld_mobile_app")
    private String fldMobileApp;

    @Expose
    @SerializedName("fld_cartage_app")
    private String fldCartageApp;

    @Expose
    @SerializedName("fld_vehical_app")
    private String fldVehicalApp;

    @Expose
    @SerializedName("fld_petrol_app")
    private String fldPetrolApp;

    @Expose
    @SerializedName("fld_staff_app")
    private String fldStaffApp;

    @Expose
    @SerializedName("fld_freight_app")
    private String fldFreightApp;

    @Expose
    @SerializedName("fld_post_courier_app")
    private String fldPostCourierApp;

    @Expose
    @SerializedName(value = "totalClaimedAmount")
    private String totalClaimedAmount;

    @Expose
    @SerializedName(value = "totalApprovedAmount")
    private String totalApprovedAmount;

    @Expose
    @SerializedName(value = "allClaimedAmtTotal")
    private String allClaimedAmtTotal;
    @Expose
    @SerializedName(value = "allApprovedAmtTotal")
    private String allApprovedAmtTotal;


    /**
     * Reads every value in exactly the order writeToParcel wrote it. Parcel entries carry no
     * names, so adding, removing or reordering a read without the matching write shifts every
     * later value into the wrong field. For example, skipping the fld_status read would put the
     * daily total into fld_status and misalign everything after it.
     */
    protected Expenses(Parcel in) {
        fld_expense_date = in.readString();
        fld_status = in.readString();
        fld_daily_tot = in.readString();
        fld_visited_place = in.readString();
        fld_travelling_mode = in.readString();
        fld_starting_kilometer = in.readString();
        fld_closing_kilometer = in.readString();
        fld_total_kilometer = in.readString();
        fld_traveling = in.readString();
        fld_vehical = in.readString();
        fld_created_date = in.readString();
        fld_system_date = in.readString();
        fld_office = in.readString();
        fld_mobile = in.readString();
        fld_cartage = in.readString();
        fld_conveyance = in.readString();
        fld_petrol = in.readString();
        fld_remark = in.readString();
        fld_type = in.readString();
        fld_entertentment = in.readString();
        fld_printing_stationary = in.readString();
        fld_staff = in.readString();
        fld_freight = in.readString();
        fld_post_courier = in.readString();
        fld_advance = in.readString();
        fld_conveyance_remark = in.readString();
        fld_office_remark = in.readString();
        fld_entertenment_remark = in.readString();
        fld_traveling_remark = in.readString();
        fld_printing_stationary_remark = in.readString();
        fld_mobile_remark = in.readString();
        fld_cartage_remark = in.readString();
        fld_vehical_remark = in.readString();
        fld_petrol_remark = in.readString();
        fld_staff_remark = in.readString();
        fld_freight_remark = in.readString();
        fld_post_courier_remark = in.readString();
        fld_advance_remark = in.readString();
        fld_expense_id = in.readString();

        // The second block starts straight after fld_expense_id, the same point where the write
        // side switches to the annotated fields.
        fldConveyanceApp = in.readString();
        fldOfficeApp = in.readString();
        fldEntertentmentApp = in.readString();
        fldTravelingApp = in.readString();
        fldPrintingStationaryApp = in.readString();
        fldMobileApp = in.readString();
        fldCartageApp = in.readString();
        fldVehicalApp = in.readString();
        fldPetrolApp = in.readString();
        fldStaffApp = in.readString();
        fldFreightApp = in.readString();
        fldPostCourierApp = in.readString();
        // The four total strings are read last, matching their position as the final writes.
        totalClaimedAmount = in.readString();
        totalApprovedAmount = in.readString();
        allClaimedAmtTotal = in.readString();
        allApprovedAmtTotal = in.readString();
    }

    /**
     * Android locates this public static CREATOR field by name to rebuild objects;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<Expenses> CREATOR = new Creator<Expenses>() {
        @Override
        public Expenses createFromParcel(Parcel in) {
            return new Expenses(in);
        }

        @Override
        public Expenses[] newArray(int size) {
            return new Expenses[size];
        }
    };

    /**
     * Each getter returns its field as stored, which is null when the JSON lacked the key or a
     * null string was parcelled.
     */
    public String getFld_expense_date() {
        return fld_expense_date;
    }

    public String getFld_status() {
        return fld_status;
    }

    public String getFld_daily_tot() {
        return fld_daily_tot;
    }

    public String getFld_visited_place() {
        return fld_visited_place;
    }

    public String getFld_travelling_mode() {
        return fld_travelling_mode;
    }

    public String getFld_starting_kilometer() {
        return fld_starting_kilometer;
    }

    public String getFld_closing_kilometer() {
        return fld_closing_kilometer;
    }

    public String getFld_total_kilometer() {
        return fld_total_kilometer;
    }

    public String getFld_traveling() {
        return fld_traveling;
    }

    public String getFld_vehical() {
        return fld_vehical;
    }

    public String getFld_created_date() {
        return fld_created_date;
    }

    public String getFld_system_date() {
        return fld_system_date;
    }

    public String getFld_office() {
        return fld_office;
    }

    public String getFld_mobile() {
        return fld_mobile;
    }

    public String getFld_cartage() {
        return fld_cartage;
    }

    public String getFld_conveyance() {
        return fld_conveyance;
    }

    public String getFld_petrol() {
        return fld_petrol;
    }

    public String getFld_remark() {
        return fld_remark;
    }

    public String getFld_type() {
        return fld_type;
    }

    public String getFld_entertentment() {
        return fld_entertentment;
    }

    public String getFld_printing_stationary() {
        return fld_printing_stationary;
    }

    public String getFld_staff() {
        return fld_staff;
    }

    public String getFld_freight() {
        return fld_freight;
    }

    public String getFld_post_courier() {
        return fld_post_courier;
    }

    public String getFld_advance() {
        return fld_advance;
    }

    public String getFld_conveyance_remark() {
        return fld_conveyance_remark;
    }

    public String getFld_office_remark() {
        return fld_office_remark;
    }

    public String getFld_entertenment_remark() {
        return fld_entertenment_remark;
    }

    public String getFld_traveling_remark() {
        return fld_traveling_remark;
    }

    public String getFld_printing_stationary_remark() {
        return fld_printing_stationary_remark;
    }

    public String getFld_mobile_remark() {
        return fld_mobile_remark;
    }

    public String getFld_cartage_remark() {
        return fld_cartage_remark;
    }

    public String getFld_vehical_remark() {
        return fld_vehical_remark;
    }

    public String getFld_petrol_remark() {
        return fld_petrol_remark;
    }

    public String getFld_staff_remark() {
        return fld_staff_remark;
    }

    public String getFld_freight_remark() {
        return fld_freight_remark;
    }

    public String getFld_post_courier_remark() {
        return fld_post_courier_remark;
    }

    public String getFld_advance_remark() {
        return fld_advance_remark;
    }

    public String getFld_expense_id() {
        return fld_expense_id;
    }

    /**
     * Approved-amount getters return the server-supplied text without comparing it to the claimed
     * amount.
     */
    public String getFldConveyanceApp() {
        return fldConveyanceApp;
    }

    public String getFldOfficeApp() {
        return fldOfficeApp;
    }

    public String getFldEntertentmentApp() {
        return fldEntertentmentApp;
    }

    public String getFldTravelingApp() {
        return fldTravelingApp;
    }

    public String getFldPrintingStationaryApp() {
        return fldPrintingStationaryApp;
    }

    public String getFldMobileApp() {
        return fldMobileApp;
    }

    public String getFldCartageApp() {
        return fldCartageApp;
    }

    public String getFldVehicalApp() {
        return fldVehicalApp;
    }

    public String getFldPetrolApp() {
        return fldPetrolApp;
    }

    public String getFldStaffApp() {
        return fldStaffApp;
    }

    public String getFldFreightApp() {
        return fldFreightApp;
    }

    public String getFldPostCourierApp() {
        return fldPostCourierApp;
    }

    /**
     * The four totals arrive precomputed in the JSON; this class never sums the category fields to
     * produce them.
     */
    public String getTotalClaimedAmount() {
        return totalClaimedAmount;
    }

    public String getTotalApprovedAmount() {
        return totalApprovedAmount;
    }

    public String getAllClaimedAmtTotal() {
        return allClaimedAmtTotal;
    }

    public String getAllApprovedAmtTotal() {
        return allApprovedAmtTotal;
    }

    /**
     * Writes all 55 strings in the constructor's read order; flags is ignored because no field
     * needs special write handling. writeString accepts null, so missing values round-trip as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fld_expense_date);
        dest.writeString(fld_status);
        dest.writeString(fld_daily_tot);
        dest.writeString(fld_visited_place);
        dest.writeString(fld_travelling_mode);
        dest.writeString(fld_starting_kilometer);
        dest.writeString(fld_closing_kilometer);
        dest.writeString(fld_total_kilometer);
        dest.writeString(fld_traveling);
        dest.writeString(fld_vehical);
        dest.writeString(fld_created_date);
        dest.writeString(fld_system_date);
        dest.writeString(fld_office);
        dest.writeString(fld_mobile);
        dest.writeString(fld_cartage);
        dest.writeString(fld_conveyance);
        dest.writeString(fld_petrol);
        dest.writeString(fld_remark);
        dest.writeString(fld_type);
        dest.writeString(fld_entertentment);
        dest.writeString(fld_printing_stationary);
        dest.writeString(fld_staff);
        dest.writeString(fld_freight);
        dest.writeString(fld_post_courier);
        dest.writeString(fld_advance);
        dest.writeString(fld_conveyance_remark);
        dest.writeString(fld_office_remark);
        dest.writeString(fld_entertenment_remark);
        dest.writeString(fld_traveling_remark);
        dest.writeString(fld_printing_stationary_remark);
        dest.writeString(fld_mobile_remark);
        dest.writeString(fld_cartage_remark);
        dest.writeString(fld_vehical_remark);
        dest.writeString(fld_petrol_remark);
        dest.writeString(fld_staff_remark);
        dest.writeString(fld_freight_remark);
        dest.writeString(fld_post_courier_remark);
        dest.writeString(fld_advance_remark);
        // The first block ends with fld_expense_id, as it does on the read side.
        dest.writeString(fld_expense_id);

        dest.writeString(fldConveyanceApp);
        dest.writeString(fldOfficeApp);
        dest.writeString(fldEntertentmentApp);
        dest.writeString(fldTravelingApp);
        dest.writeString(fldPrintingStationaryApp);
        dest.writeString(fldMobileApp);
        dest.writeString(fldCartageApp);
        dest.writeString(fldVehicalApp);
        dest.writeString(fldPetrolApp);
        dest.writeString(fldStaffApp);
        dest.writeString(fldFreightApp);
        dest.writeString(fldPostCourierApp);
        // Totals go last so they line up with the constructor's final four reads.
        dest.writeString(totalClaimedAmount);
        dest.writeString(totalApprovedAmount);
        dest.writeString(allClaimedAmtTotal);
        dest.writeString(allApprovedAmtTotal);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor; every field is a plain string.
        return 0;
    }
}
