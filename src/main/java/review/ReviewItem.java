package review;

/**
 * A review of a product; the review screen's sample rows carry no data yet.
 */
public class ReviewItem {
}
