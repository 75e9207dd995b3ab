package ZendeZo;

import java.util.ArrayList;
import java.util.List;

/**
 * One sync block of an updategram: its statements in order.
 */
public class SyncBlock {

    final List<SyncStatement> statements = new ArrayList<SyncStatement>();

    public int getStatementCount() {
        return statements.size();
    }

    public SyncStatement getStatement(int index) {
        return statements.get(index);
    }
}
