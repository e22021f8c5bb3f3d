package eu.talrivo.mobo.util.comparators;

import eu.talrivo.mobo.model.Message;

import java.util.Comparator;

/**
 * Oldest first by createdOn. The API sends "yyyy-MM-dd HH:mm:ss", whose text order is the
 * chronological order. A message without a date sorts first.
 */
public class MessageDatetimeComparator implements Comparator<Message> {

    @Override
    public int compare(Message first, Message second) {
        String a = first.getCreatedOn();
        String b = second.getCreatedOn();
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }
}
