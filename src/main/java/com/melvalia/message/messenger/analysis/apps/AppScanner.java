package com.melvalia.message.messenger.analysis.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.melvalia.message.messenger.analysis.bean.ChatAppBean;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * <p>
 *     初始扫描手机上所有包含的通讯App
 * </p>
 */
public final class AppScanner implements AppListListener{

    /**
     * The private constructor makes this shared checker the only instance.
     */
    public static final PackageChecker checker = new PackageChecker();

    /**
     * Packages are probed in this order, so found apps keep this order. Only installed ones are
     * reported.
     */
    private static final String[] knownPackages = new String[] {
            // messages
            "om.google.android.apps.fireball",
            "im.allo",
            "com.google.android.apps.tachyon",
            "om.glidetalk.glideapp",
            "com.android.mms",
            "com.android.email",
            "com.android.sms",
            "com.sec.chaton",
            "com.google.android.gm",
            "com.jb.gosms",
            "com.jb.gosms.aemoji",
            "com.jb.gosmspro.theme.go",
            "com.jb.gosms.plugin.gochat",
            // android talk
            "com.google.android.talk",
            // facebook messenger
            "com.facebook.katana",
            "com.facebook.orca",
            // android message
            "com.google.android.apps.messaging",
            // whatsapp
            "com.whatsapp",
            // think free messenger
            "com.aleskovacic.messenger",
            // telegram
            "org.telegram.messenger",
            // snapchat
            "com.snapchat.android",
            // woow messenger
            "com.woow.talk",
            // hike messenger
            "com.bsb.hike",
            // imo
            "com.imo.android.imoim",
            // kakao
            "com.kakao.talk",
            // line
            "jp.naver.line.android",
            // yahoo messenger
            "com.yahoo.mobile.client.android.im",
            // nimbuzz
            "com.nimbuzz",
            // kik
            "kik.android",
            // baba
            "com.instanza.baba",
            // tango
            "com.sgiggle.production",
            // mail im
            "com.icq.mobile.client",
            "ru.mail",
            // erick
            "org.telegram.messenger.erick",
            // blackberry messenger
            "com.bbm",
            // skype
            "com.skype.raider",
            // viber
            "com.viber.voip",
            // wechat
            "com.tencent.mm",
            // cicada
            "com.igg.android.linkmessenger",
            // echo
            "com.calea.echo",
            // secure message
            "org.thoughtcrime.securesms",
            // truecaller
            "com.truecaller.messenger",
            // vms
            "ironroad.vms",
            // telegram plus
            "org.telegram.plus",
            // mi message
            "com.xiaomi.channel",
            // kontalk
            "org.kontalk",
            // messenger by GMobincom
            "com.gmessenger.gmessenger",
            // invi
            "com.invi.android",
            // gems messenger
            "org.getgemsmessenger.app",
            // pyramid
            "com.halici.pyramid",
            // cross
            "com.smartvia.match_chn",
            // blabber
            "ms.blabber.messenger",
            // pmessenger
            "de.shapeservices.impluslite",
            // magpie/metachat/messenger for cross platform
            "com.clipdis.clipdisformessenger",
            // umessager，vingo
            "com.vapc.squre",
            // upwork
            "com.upwork.android",
            // simsme
            "dev.de.dpag.simsme",
            // paperboy
            "com.path.paperboy",
            // fsn
            "im.fsn.messenger",
            // save data anystory
            "com.ansa.messenger",
            // reel messenger
            "com.reelmessenger",
            // bip
            "com.turkcell.bip",
            // tictoc
            "kr.co.tictocplus",
            // ppp/classmessenger
            "com.learnanything.classmessenger",
            // keechat
            "com.keechat.client",
            // smugchat
            "com.appredeem.smugchat",
            // threema
            "ch.threema.app",
            // vms/mee
            "com.invi.messenger",
            // mocha
            "com.viettel.mocha.app",
            // chatme
            "com.vipole.client",
            // 9chat
            "com.zohib.android",
            // jimm
            "org.apache.android.xmpp",
            // xface
            "com.me.xapp.product.xface",
            // hipchat
            "com.hipchat",
            // flow/fleep
            "com.getflow.messengeree",
            // fourtalk
            "com.fourtalk.im",
            // klyph
            "com.abewy.android.apps.klyph.messenger",
            // Neemo
            "com.liquable.nemo",
            // BigO
            "sg.bigo",
            // Overdub
            "lifeisbetteron.com",
            // jott
            "com.jott.android.jottmessenger",
            // Sayhi
            "com.unearby.sayhi",
            "com.myyearbook.m",
            // Mocospace
            "com.jnj.mocospace.android",
            // Lovoo
            "net.lovoo.android",
            // Badoo
            "com.badoo.mobile",
            // Babbel
            "com.voyager.babble",
            // dasher
            "im.dasher",
            // Wiper
            "com.gowiper.android",
            "com.moez.QKSMS",
            // Hejjo
            "com.hejjo.app",
            // UandME
            "com.omtech.uandme",
            // U+me
            "com.cyberlink.U",
            // VK(Vkontakte)
            "ru.st1ng.vk",
            // ChikkaWATS
            "com.chikka.gero",
            // textmeinc
            "com.textmeinc.textme",
            // Text Me Free
            "free.text.sms",
            // m+
            "com.mplusapp",
            // palringo
            "com.palringo.android",
            // inbox
            "co.inbox.messenger",
            // glide
            "com.glidetalk.glideapp",
            // rounds/universe messenger/zou/fly
            "com.rounds.android",
            // CatFiz
            "com.catfiz",
            // messenger lite
            "air.com.bilye.b_messenger_lite",
            // Voxofon
            "com.voxofon",
            // oovoo
            "com.oovoo",
            // tuenti
            "com.tuenti.messenger",
            // like iphone
            "com.litebig.messenger",
            // mic messenger
            "mic.messenger.im",
            // lol messenger
            "com.rokoroku.lolmessengerv2",
            // azarlive
            "com.azarlive.android",
            // beetalk
            "com.beetalk",
            // minus
            "com.minus.android",
            // chipchat
            "com.chopchat.mobile",
            // tencent qq international version
            "com.tencent.mobileqqi",
            // DingTalk
            "com.alibaba.android.rimet",
            // hellochat
            "com.hellochat.android",
            // tency message
            "com.tencent.tim"
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the scanner, and
     * callbacks run there. Build the scanner on the main thread when callbacks touch the UI.
     */
    private final Handler handler = new Handler();

    public static final class PackageChecker {

        private PackageChecker() {
        }

        /**
         * getPackageInfo throws for a package that is not installed. Any exception here counts as
         * not installed.
         */
        public boolean isInstalled(@NonNull Context context, @NonNull String packageName) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info != null;
        }
    }

    /**
     * Probing runs on a new background thread, and this method returns at once.
     */
    public void scanInstalled(@NonNull Context context, @NonNull final Callback
            callback) {
        // The context is held weakly so the scan does not keep it alive. Once it is collected, the
        // remaining packages are skipped, but callbacks are still posted.
        final WeakReference<Context> contextRef = new WeakReference<Context>(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every callback gets this same list object, which keeps growing during the scan.
                // Beans are added on the handler's thread, where the callbacks read the list. Posts
                // run in order, so the last call sees the complete result.
                final LinkedList<ChatAppBean> found = new LinkedList<ChatAppBean>();
                for (String packageName : knownPackages) {
                    Context context = contextRef.get();
                    if (context != null) {
                        if (AppScanner.checker.isInstalled(context, packageName)) {
                            // Beans are built on the worker thread, not on the handler's thread.
                            final ChatAppBean bean = ChatAppBean.createFromPackage(context, packageName);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    found.add(bean);
                                }
                            });
                        }
                    }
                    // the callback is posted once per checked package
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAppsScanned(found);
                        }
                    });
                }
            }
        }).start();
    }

}
