package model;

/**
 * One bonus: its id, date, text, the downline level it came from, status (1 sent, 0 pending) and
 * amount.
 */
public class BonusItem {

    private final String id;
    private final String date;
    private final String text;
    private final int level;
    private final int status;
    private final double bonus;

    public BonusItem(String id, String date, String text, int level, int status, double bonus) {
        this.id = id;
        this.date = date;
        this.text = text;
        this.level = level;
        this.status = status;
        this.bonus = bonus;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public double getBonus() {
        return bonus;
    }
}
