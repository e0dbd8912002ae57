/*
 * Holds the DAO's LiveData query for all results; as a ViewModel field, the same query survives
 * configuration changes.
 */
package results;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.qualera.db.AppDB;
import com.qualera.db.ResultTable;

import java.util.List;

/**
 * The saved results, newest first, as they change.
 */
public class ResultHistoryViewModel extends ViewModel {
    private final LiveData<List<ResultTable>> results = AppDB.getInstance().resultDao().getAll();

    public LiveData<List<ResultTable>> getResults() {
        return results;
    }
}
