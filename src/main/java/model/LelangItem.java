package model;

/**
 * A row of the auction report; the report's sample rows carry no data yet.
 */
public class LelangItem {
}
