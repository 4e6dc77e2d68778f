/*
 * Resolves the host of a URL to IPv4 addresses as an Observable that emits one list and completes.
 * On subscribe it asks the given DNS server for A records through dnsjava's Lookup. If that errors
 * or takes more than five seconds, the stream switches to a second Observable that resolves the
 * host with the platform resolver and emits a one-address list. Nothing runs until something
 * subscribes, and each subscription repeats the query.
 */
package com.melmetor.elvatix.net;

import com.melmetor.elvatix.io.reactivex.Observable;
import com.melmetor.elvatix.io.reactivex.ObservableEmitter;
import com.melmetor.elvatix.io.reactivex.ObservableOnSubscribe;
import com.melmetor.elvatix.io.reactivex.Observer;
import com.melmetor.elvatix.org.xbill.DNS.ARecord;
import com.melmetor.elvatix.org.xbill.DNS.Lookup;
import com.melmetor.elvatix.org.xbill.DNS.Record;
import com.melmetor.elvatix.org.xbill.DNS.SimpleResolver;
import com.melmetor.elvatix.org.xbill.DNS.Type;
import com.melmetor.elvatix.utils.Logs;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DNSUtils {
    public Observable<List<InetAddress>> dnsQuery(final String url, final String DNSserver) {

        // Each subscription, and the fallback, fills a list of its own.
        return Observable.create(new ObservableOnSubscribe<List<InetAddress>>(){

            @Override
            public void subscribe(ObservableEmitter<List<InetAddress>> emitter) throws Exception {
                List<InetAddress> inetAddresses = new ArrayList<>();

                // A malformed url throws at the URL parse below; Observable.create turns that into
                // an error, and the fallback then fails at its own parse and emits that error.
                SimpleResolver resolver = new SimpleResolver(DNSserver);
                URL urls=new URL(url);
                String qname = urls.getHost();
                // Only type A is queried, so this path never returns IPv6 addresses.
                Lookup lookup = new Lookup(qname, Type.A);
                lookup.setResolver(resolver);
                // run() blocks the subscribing thread until the server answers; a null result
                // means the lookup found no usable answer.
                Record[] records = lookup.run();
                // After the timeout has disposed the upstream, a late result is dropped here
                // instead of being emitted.
                if(emitter.isDisposed()){
                    return;
                }
                // Null records become an error, which sends the stream to the system-resolver
                // fallback below.
                if (records == null) {
                    Logs.e("No records found for " + url);
                    emitter.onError(new Exception("dnsQuery Err"));
                }
                else {
                    // Records that are not A records, such as a CNAME, are skipped; if none are A
                    // records the list is emitted empty and the fallback is not used.
                    for (Record record : records) {
                        if (record instanceof ARecord) {
                            ARecord aRecord = (ARecord) record;
                            Logs.i("IP Address: " + aRecord.getAddress().getHostAddress());
                            inetAddresses.add(aRecord.getAddress());
                        }
                    }
                    emitter.onNext(inetAddresses);
                    emitter.onComplete();
                }
            }
        }).timeout(5, TimeUnit.SECONDS)
                // Fall back to the system resolver on error or timeout
                .onErrorResumeNext(new Observable<List<InetAddress>>() {
                    @Override
                    protected void subscribeActual(Observer<? super List<InetAddress>> observer) {
                        // getByName gives a single address, so the fallback list always holds
                        // exactly one entry; a resolution failure goes to onError with no further
                        // fallback.
                        try {
                            List<InetAddress> inetAddresses = new ArrayList<>();
                            String hostname=new URL(url).getHost();
                            InetAddress address = InetAddress.getByName(hostname);
                            inetAddresses.add(address);
                            Logs.i("系统DNS解析",address.getHostAddress());
                            observer.onNext(inetAddresses);
                            observer.onComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            observer.onError(e);
                        }
                    }
                });

    }
}
