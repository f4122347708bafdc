package unnamed;

import org.junit.After;

/** Base of the item tests: the world of items a test starts (ItemsWorld), closed after it. */
abstract class ItemsTestBase {

    ItemsWorld world;

    @After
    public void close() throws Exception {
        if (this.world != null) {
            this.world.close();
        }
    }
}
