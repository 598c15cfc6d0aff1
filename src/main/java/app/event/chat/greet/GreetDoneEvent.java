package app.event.chat.greet;

/**
 * Posted on EventBus once the results of a batch of greetings have been shown.
 */
public class GreetDoneEvent {
}
