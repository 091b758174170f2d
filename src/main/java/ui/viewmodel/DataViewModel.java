/*
 * View model that forwards item checks, credit balance, search, the language list and file upload
 * to the DocumentRepository singleton, and holds the current search query. initRepository must run
 * before any method that uses repository, since repository starts null.
 */
package ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import androidx.lifecycle.MutableLiveData;

import app.model.AdItem;
import app.model.LanguageItem;
import app.remote.DocumentRepository;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DataViewModel extends ViewModel {

    public String query;
    public DocumentRepository repository;

    public DataViewModel() {
        // Starts empty, so calling observeItems before setQuery searches with an empty string.
        query = "";
    }

    public LiveData<Boolean> observeItemExists(String itemId) {
        return repository.checkDocumentOwned(itemId);
    }

    public LiveData<Integer> observeCount() {
        return repository.getCreditBalance();
    }

    public void importFile(File file, MutableLiveData<AdItem> result) {
        try {
            repository.uploadFile(file, result);
        } catch (IOException e) {
            e.printStackTrace();
            // On IOException, null is posted, so observers of result see a failure as null;
            // postValue delivers it asynchronously.
            result.postValue(null);
        }
    }

    public LiveData<List<AdItem>> observeItems() {
        return repository.searchDocuments(query);
    }

    public LiveData<List<LanguageItem>> observeHistory() {
        return repository.getLanguages();
    }

    public String getQuery() {
        return query;
    }

    public void initRepository() {
        repository = DocumentRepository.getInstance();
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
