/*
 * Holds one income entry decoded from JSON, with amounts, payer and approval data, and lets
 * Android pass it between components as a Parcel. Each field gets its JSON key from
 * @SerializedName, so the Java names can differ from the snake_case keys. The Parcel constructor
 * reads seven strings and then three ints in exactly the order writeToParcel writes them, and
 * CREATOR is how Android rebuilds instances from that stream.
 */
package com.galritec.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The only declared constructor takes a Parcel, so there is no public no-argument constructor.
 */
public class Income implements Parcelable {
    @Expose
    @SerializedName(value="fld_income_date")
    private String fldIncomeDate;

    @Expose
    @SerializedName(value = "fld_income_amount")
    private String fldIncomeAmount;

    /**
     * The JSON key fld_income_amount_app fills fldIncomeAmountApproved; the Java name does not
     * mirror the key.
     */
    @Expose
    @SerializedName(value = "fld_income_amount_app")
    private String fldIncomeAmountApproved;

    @Expose
    @SerializedName(value = "fld_payer_name")
    private String fldPayerName;

    @Expose
    @SerializedName(value = "fld_description")
    private String fldDescription;

    @Expose
    @SerializedName(value = "fld_income_id")
    private String fldIncomeId;

    @Expose
    @SerializedName(value = "fld_emp_id")
    private String fldEmpId;

    /**
     * This is an int rather than text, and a key missing from the JSON leaves it at Java's default
     * 0, which looks the same as an explicit 0.
     */
    @Expose
    @SerializedName(value = "fld_is_approved")
    private int fldIsApproved;

    /**
     * Both totals are ints, unlike the string totals in Expenses, and default to 0 when their keys
     * are absent.
     */
    @Expose
    @SerializedName(value = "totalClaimedIncome")
    private int totalClaimedIncome;

    @Expose
    @SerializedName(value = "totalApprovedIncome")
    private int totalApprovedIncome;


    /**
     * Reads the seven strings before the three ints. The types must match writeToParcel position
     * by position, because reading an int where a string was written misreads everything that
     * follows.
     */
    protected Income(Parcel in) {
        fldIncomeDate = in.readString();
        fldIncomeAmount = in.readString();
        fldIncomeAmountApproved = in.readString();
        fldPayerName = in.readString();
        fldDescription = in.readString();
        fldIncomeId = in.readString();
        fldEmpId = in.readString();
        fldIsApproved = in.readInt();
        totalClaimedIncome = in.readInt();
        totalApprovedIncome = in.readInt();
    }

    /**
     * Android locates this public static CREATOR by name; newArray only allocates a null-filled
     * array.
     */
    public static final Creator<Income> CREATOR = new Creator<Income>() {
        @Override
        public Income createFromParcel(Parcel in) {
            return new Income(in);
        }

        @Override
        public Income[] newArray(int size) {
            return new Income[size];
        }
    };

    public String getFldIncomeDate() {
        return fldIncomeDate;
    }

    public String getFldIncomeAmount() {
        return fldIncomeAmount;
    }

    public String getFldPayerName() {
        return fldPayerName;
    }

    public String getFldDescription() {
        return fldDescription;
    }

    public String getFldIncomeId() {
        return fldIncomeId;
    }

    public String getFldEmpId() {
        return fldEmpId;
    }

    public int getFldIsApproved() {
        return fldIsApproved;
    }

    public int getTotalClaimedIncome() {
        return totalClaimedIncome;
    }

    public int getTotalApprovedIncome() {
        return totalApprovedIncome;
    }

    /**
     * Returns the approved amount parcelled third, right after the claimed amount.
     */
    public String getFldIncomeAmountApproved() {
        return fldIncomeAmountApproved;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fldIncomeDate);
        dest.writeString(fldIncomeAmount);
        dest.writeString(fldIncomeAmountApproved);
        dest.writeString(fldPayerName);
        dest.writeString(fldDescription);
        dest.writeString(fldIncomeId);
        dest.writeString(fldEmpId);
        dest.writeInt(fldIsApproved);
        dest.writeInt(totalClaimedIncome);
        dest.writeInt(totalApprovedIncome);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }
}
