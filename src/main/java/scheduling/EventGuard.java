package scheduling;

/** The scheduling settings that guard the upload work. */
public interface EventGuard {
}
