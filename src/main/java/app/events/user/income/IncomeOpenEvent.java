package app.events.user.income;

/**
 * The income page was opened.
 */
public class IncomeOpenEvent {
}
