/*
 * Holds one VIP-purchase option as a plain mutable bean whose seven fields are filled either all
 * at once through the full constructor or one by one through the setters, with no checks on any
 * value.
 */
package com.android.vanilla.vipaccount;

public class BecomeVipEntity {
    private int funcId;
    private String funcName;
    private int credits;
    private String code;
    private int typeTimeId;
    private String message;
    private double amount;

    /**
     * Leaves the numeric fields at 0 and the three String fields null, so a caller must set each
     * field it later reads.
     */
    public BecomeVipEntity() {}
    /**
     * Arguments are stored as given, in declaration order, with no conversion or validation.
     */
    public BecomeVipEntity(int funcId, String funcName, int credits, String code, int typeTimeId,
                            String message, double amount) {
        this.funcId = funcId;
        this.funcName = funcName;
        this.credits = credits;
        this.code = code;
        this.typeTimeId = typeTimeId;
        this.message = message;
        this.amount = amount;
    }

    public void setFuncId(int funcId) { this.funcId = funcId; }
    public int getFuncId() { return funcId; }

    public void setFuncName(String funcName) { this.funcName = funcName; }
    public String getFuncName() { return funcName; }

    public void setCredits(int credits) { this.credits = credits; }
    public int getCredits() { return credits; }

    public void setCode(String code) { this.code = code; }
    public String getCode() { return code; }

    public void setTypeTimeId(int typeTimeId) { this.typeTimeId = typeTimeId; }
    public int getTypeTimeId() { return typeTimeId; }

    public void setMessage(String message) { this.message = message; }
    public String getMessage() { return message; }

    public void setAmount(double amount) { this.amount = amount; }
    public double getAmount() { return amount; }
}
