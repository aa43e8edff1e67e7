/*
 * Holds one player's earnings as three running totals: an amount pending announcement, the amount
 * for this session, and the all-time amount, which is the only one IncomeTracker saves to disk.
 */
package dk.syrara.flyvehest.gbrewarder;

public class IncomePlayer {
    // Data
    private double _announcementIncome;
    private double _sessionIncome;
    private double _allTimeIncome;

    public IncomePlayer(double playerAllTimeIncome) {
        _announcementIncome = 0.0;
        _sessionIncome = 0.0;
        _allTimeIncome = playerAllTimeIncome;
    }

    public void AddIncome(double amount) {
        _announcementIncome = _announcementIncome + amount;
        _sessionIncome = _sessionIncome + amount;
        _allTimeIncome = _allTimeIncome + amount;
    }

    public void ResetIncome() {
        _announcementIncome = 0.0;
        _sessionIncome = 0.0;
    }

    public double GetAnnouncementIncome() {
        return _announcementIncome;
    }

    /**
     * Subtracts rather than zeroing, so overshoot carries over: 130 pending with 100 announced
     * leaves 30.
     */
    public void AnnouncedIncome(Double announcedAmount) {
        _announcementIncome = _announcementIncome - announcedAmount;
    }

    public double GetSessionIncome() {
        return _sessionIncome;
    }

    public double GetAllTimeIncome() {
        return _allTimeIncome;
    }
}
