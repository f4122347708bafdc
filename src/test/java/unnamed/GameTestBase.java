package unnamed;

import org.junit.After;

/** Base of the tests that drive the game: the harness a test starts (GameHarness), closed after it. */
abstract class GameTestBase {

    GameHarness game;

    @After
    public void close() throws Exception {
        if (this.game != null) {
            this.game.close();
        }
    }
}
