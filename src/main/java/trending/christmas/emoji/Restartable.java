package trending.christmas.emoji;

/** A screen that can start itself anew. */
public interface Restartable {
    void restart();
}
