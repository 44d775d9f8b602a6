package stub.channel;

/**
 * Stand-in state shared by the channel sign-in and billing stand-ins (not a real SDK):
 * the sign-in stand-ins answer with {@link #player} (null = the user cancels), the billing
 * stand-ins answer unpaid unless {@link #paid} was set by a test's own code.
 */
public class ChannelAccount {
	public static volatile String player;
	public static volatile boolean paid;
}
