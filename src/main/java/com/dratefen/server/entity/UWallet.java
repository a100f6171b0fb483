/*
 * Plain holder for a wallet's balance, total earnings and withdrawals, and today's figures, all as
 * long values. It does no arithmetic, and nothing in it keeps the balance in step with the totals.
 */
package com.dratefen.server.entity;

public class UWallet {

    /**
     * Every amount is a whole-number long; this class fixes no unit for them.
     */
    private long allEarnMoney;//总收入
    private long todayEarnMoney;//今日总收入
    private long currentMoney;//余额
    private long allSpendMoney;//总提现金额
    private long todaySpendMoney;//今日提现金额

    public long getAllEarnMoney() {return allEarnMoney;}

    public void setAllEarnMoney(long allEarnMoney) {this.allEarnMoney = allEarnMoney;}

    public long getTodayEarnMoney() {return todayEarnMoney;}

    public void setTodayEarnMoney(long todayEarnMoney) {this.todayEarnMoney = todayEarnMoney;}

    public long getCurrentMoney() {return currentMoney;}

    public void setCurrentMoney(long currentMoney) {this.currentMoney = currentMoney;}

    public long getAllSpendMoney() {return allSpendMoney;}

    public void setAllSpendMoney(long allSpendMoney) {this.allSpendMoney = allSpendMoney;}

    public long getTodaySpendMoney() {return todaySpendMoney;}

    public void setTodaySpendMoney(long todaySpendMoney) {this.todaySpendMoney = todaySpendMoney;}
}
