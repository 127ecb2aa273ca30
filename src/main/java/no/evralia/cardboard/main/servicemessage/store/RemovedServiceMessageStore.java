/*
 * Persists a list of ServiceMessage objects in a JSON file through JsonFileDao. add appends one
 * message at a time, getAll reads the list back, and clear deletes the file.
 */
package no.evralia.cardboard.main.servicemessage.store;

import android.content.Context;

import com.tortevio.aquarius.storage.JsonFileDao;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;

public class RemovedServiceMessageStore extends JsonFileDao<ServiceMessage> {

    public RemovedServiceMessageStore( Context context) {
        super(context, ServiceMessage.class, new Object());
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass captures the full List<ServiceMessage> type, so Gson
        // can rebuild the list elements as ServiceMessage objects.
        return new TypeToken<List<ServiceMessage>>() {
        }.getType();
    }

    public void add(ServiceMessage serviceMessage) {
        // Reads through the superclass, so unlike getAll an exception from the read is not
        // replaced by an empty list; the whole list is rewritten on each add.
        List<ServiceMessage> serviceMessageList = super.getAll();
        if (serviceMessageList == null) {
            serviceMessageList = new ArrayList<>();
        }
        serviceMessageList.add(serviceMessage);
        save(serviceMessageList);
    }

    @Override
    public void save(List<ServiceMessage> serviceMessageList) {
        super.save(serviceMessageList);
    }

    @Override
    public List<ServiceMessage> getAll() {
        List<ServiceMessage> serviceMessageList;
        // A null result or any exception from the read gives an empty list, so callers never
        // receive null.
        try {
            serviceMessageList = super.getAll();
            if (serviceMessageList == null) {
                serviceMessageList = new ArrayList<>();
            }
        } catch (Exception e) {
            serviceMessageList = new ArrayList<>();
        }

        return serviceMessageList;
    }

    public void clear() {
        deleteFile();
    }
}
