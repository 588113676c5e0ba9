/*
 * Builds two static, shared in-memory tables: the list of four playable entries (ids 1 to 4, each
 * with an icon, a raw audio resource, a title, a one-line summary and HTML-marked full text) and a
 * list of timing gaps used alongside the mantra entry. initialize() is the only entry point; it
 * clears and refills the entry list, then calls setMantraWordTime() to refill the timing list.
 * Because both lists are static, every instance and every caller sees the same contents, and
 * repeated initialize() calls replace rather than append. Errors are logged through Logger and
 * swallowed, never rethrown to the caller.
 */
package com.valvario.ganpatiganesh;

import java.util.ArrayList;

public class PlaylistScreenOptionConstants {
    /**
     * Log tag passed to Logger.e by both methods so their failures are grouped under the class
     * name.
     */
    private final String TAG = "PlaylistScreenOptionConstants";
    /**
     * Static, so one list is shared by all instances. Entries are appended in id order 1, 2, 3, 4,
     * so an entry's position in the list is its id minus one as long as initialize() completes.
     */
    static ArrayList<PlaylistScreenOptionInfo> allPlaylistScreenItems = new ArrayList<>();
    /**
     * Holds seventeen gap values once filled, adding up to 14.205. The largest single gap is 2.1,
     * at position 10 counting from zero. It is refilled only by setMantraWordTime(), which runs at
     * the end of initialize().
     */
    protected static ArrayList<Double> mantraWordTimeDiff = new ArrayList<>();

    /**
     * Clears first so that calling this more than once does not duplicate entries. The whole body
     * shares one try block. If a step threw midway, the entries added before it would stay in the
     * list, and setMantraWordTime() would be skipped, leaving the timing list as it was.
     */
    protected void initialize() {
        try {
            allPlaylistScreenItems.clear();

            //Shree Ganesh Aarti (Hindi)
            PlaylistScreenOptionInfo hindiAarti = new PlaylistScreenOptionInfo();
            // Ids are hard-coded and unique across the four entries; keep them distinct if entries
            // are added or reordered.
            hindiAarti.id = 1;
            // Icon and audio are generated resource ids, so the referenced drawable and raw files
            // must exist at build time or this will not compile.
            hindiAarti.icon = R.drawable.ic_shri_ganesh_aarti_hindi;
            hindiAarti.audio = R.raw.aarti;
            hindiAarti.title = "श्री गणेश आरती (हिन्दी)";
            // The summary repeats the first line of the full text and ends with a plain vertical
            // bar. The full text uses the danda character instead.
            hindiAarti.smallDescription = "जय गणेश जय गणेश जय गणेश देवा|";
            // Full text is an HTML fragment. A single br ends a line, a double br separates
            // stanzas, and italic tags mark alternate wordings of the line above. It must be
            // rendered as HTML, not as plain text.
            hindiAarti.fullDescription = "जय गणेश जय गणेश जय गणेश देवा।<br>" +
                    "माता जाकी पार्वती पिता महादेवा॥<br><br>" +
                    "एकदन्त दयावन्त चारभुजाधारी।<br>" +
                    "माथे पर तिलक सोहे मूसे की सवारी॥<br><i>(माथे पर सिन्दूर सोहे, मूसे की सवारी)</i><br><br>" +
                    "पान चढ़े फूल चढ़े और चढ़े मेवा।<br><i>(हार चढ़े, फूल चढ़े और चढ़े मेवा)</i><br>" +
                    "लड्डुअन का भोग लगे सन्त करें सेवा॥<br><br>" +
                    "जय गणेश जय गणेश जय गणेश देवा।<br>" +
                    "माता जाकी पार्वती पिता महादेवा॥<br><br>" +
                    "अँधे को आँख देत कोढ़िन को काया।<br>" +
                    "बाँझन को पुत्र देत निर्धन को माया॥<br><br>" +
                    "'सूर' श्याम शरण आए सफल कीजे सेवा।<br>" +
                    "माता जाकी पार्वती पिता महादेवा॥<br><i>(दीनन की लाज राखो, शम्भु सुतवारी )</i><br>" +
                    "<i>(कामना को पूर्ण करो, जग बलिहारी॥)</i><br><br>" +
                    "जय गणेश जय गणेश जय गणेश देवा।<br>" +
                    "माता जाकी पार्वती पिता महादेवा॥<br>";
            // First entry added, at index 0.
            allPlaylistScreenItems.add(hindiAarti);

            //Shree Ganesh Aarti (Marathi)
            PlaylistScreenOptionInfo marathiAarti = new PlaylistScreenOptionInfo();
            // Second entry, id 2, added at index 1, with its own icon and raw audio resource.
            marathiAarti.id = 2;
            marathiAarti.icon = R.drawable.ic_shri_ganesh_aarti_marathi;
            marathiAarti.audio = R.raw.aarti_marathi;
            marathiAarti.title = "श्री गणेश आरती (मराठी)";
            marathiAarti.smallDescription = "सुख करता दुखहर्ता, वार्ता विघ्नाची";
            // Same markup scheme as the first entry: br for lines, double br between stanzas, with
            // the refrain block repeated after each verse.
            marathiAarti.fullDescription = "सुख करता दुखहर्ता, वार्ता विघ्नाची<br>" +
                    "नूर्वी पूर्वी प्रेम कृपा जयाची<br>" +
                    "सर्वांगी सुन्दर उटी शेंदु राची<br>" +
                    "कंठी झलके माल मुकताफळांची<br><br>" +
                    "जय देव जय देव, जय मंगल मूर्ति<br>" +
                    "दर्शनमात्रे मनकामना पूर्ति<br>" +
                    "जय देव जय देव<br><br>" +
                    "रत्नखचित फरा तुझ गौरीकुमरा<br>" +
                    "चंदनाची उटी कुमकुम केशरा<br>" +
                    "हीरे जडित मुकुट शोभतो बरा<br>" +
                    "रुन्झुनती नूपुरे चरनी घागरिया<br><br>" +
                    "जय देव जय देव, जय मंगल मूर्ति<br>" +
                    "दर्शनमात्रे मनकामना पूर्ति<br>" +
                    "जय देव जय देव<br><br>" +
                    "लम्बोदर पीताम्बर फनिवर वंदना<br>" +
                    "सरल सोंड वक्रतुंड त्रिनयना<br>" +
                    "दास रामाचा वाट पाहे सदना<br>" +
                    "संकटी पावावे निर्वाणी रक्षावे सुरवर वंदना<br><br>" +
                    "जय देव जय देव, जय मंगल मूर्ति<br>" +
                    "दर्शनमात्रे मनकामना पूर्ति<br>" +
                    "जय देव जय देव<br><br>" +
                    "शेंदुर लाल चढायो अच्छा गजमुख को<br>" +
                    "दोन्दिल लाल बिराजे सूत गौरिहर को<br>" +
                    "हाथ लिए गुड लड्डू साई सुरवर को<br>" +
                    "महिमा कहे ना जाय लागत हूँ पद को<br><br>" +
                    "जय जय जय जय जय<br>" +
                    "जय जय जी गणराज विद्यासुखदाता<br>" +
                    "धन्य तुम्हारो दर्शन मेरा मन रमता<br>" +
                    "जय देव जय देव<br><br>" +
                    "अष्ट सिधि दासी संकट को बैरी<br>" +
                    "विघन विनाशन मंगल मूरत अधिकारी<br>" +
                    "कोटि सूरज प्रकाश ऐसे छबी तेरी<br>" +
                    "गंडस्थल मद्मस्तक झूल शशि बहरी<br><br>" +
                    "जय जय जय जय जय<br>" +
                    "जय जय जी गणराज विद्यासुखदाता<br>" +
                    "धन्य तुम्हारो दर्शन मेरा मन रमता<br>" +
                    "जय देव जय देव<br><br>" +
                    "भावभगत से कोई शरणागत आवे<br>" +
                    "संतति संपत्ति सबही भरपूर पावे<br>" +
                    "ऐसे तुम महाराज मोको अति भावे<br>" +
                    "गोसावीनंदन निशिदिन गुण गावे<br><br>" +
                    "जय जय जी गणराज विद्यासुखदाता<br>" +
                    "धन्य तुम्हारो दर्शन मेरा मन रमता<br>" +
                    "जय देव जय देव<br>";
            allPlaylistScreenItems.add(marathiAarti);

            //Shree Ganesh Chalisa
            PlaylistScreenOptionInfo chalisaInfo = new PlaylistScreenOptionInfo();
            // Third entry, id 3, added at index 2.
            chalisaInfo.id = 3;
            chalisaInfo.icon = R.drawable.ic_shri_ganesh_chalisa;
            chalisaInfo.audio = R.raw.chalisa;
            chalisaInfo.title = "श्री गणेश जी की चालीसा";
            chalisaInfo.smallDescription = "जय गणपति सदगुण सदन, कविवर बदन कृपाल।";
            // Bold tags wrap the section headings that open the verse blocks, so the renderer must
            // support b as well as br and i.
            chalisaInfo.fullDescription = "<b>॥दोहा॥</b><br>जय गणपति सदगुण सदन, कविवर बदन कृपाल।<br>" +
                    "विघ्न हरण मंगल करण, जय जय गिरिजालाल॥<br><br>" +
                    "<b>॥चौपाई॥</b><br>" +
                    "जय जय जय गणपति गणराजू। <br>मंगल भरण करण शुभः काजू॥<br><br>" +
                    "जै गजबदन सदन सुखदाता। <br>विश्व विनायका बुद्धि विधाता॥<br><br>" +
                    "वक्र तुण्ड शुची शुण्ड सुहावना। <br>तिलक त्रिपुण्ड भाल मन भावन॥<br><br>" +
                    "राजत मणि मुक्तन उर माला। <br>स्वर्ण मुकुट शिर नयन विशाला॥<br><br>" +
                    "पुस्तक पाणि कुठार त्रिशूलं। <br>मोदक भोग सुगन्धित फूलं॥<br><br>" +
                    "सुन्दर पीताम्बर तन साजित। <br>चरण पादुका मुनि मन राजित॥<br><br>" +
                    "धनि शिव सुवन षडानन भ्राता। <br>गौरी लालन विश्व-विख्याता॥<br><br>" +
                    "ऋद्धि-सिद्धि तव चंवर सुधारे। <br>मुषक वाहन सोहत द्वारे॥<br><br>" +
                    "कहौ जन्म शुभ कथा तुम्हारी। <br>अति शुची पावन मंगलकारी॥<br><br>" +
                    "एक समय गिरिराज कुमारी। <br>पुत्र हेतु तप कीन्हों भारी॥<br><br>" +
                    "भयो यज्ञ जब पूर्ण अनूपा।<br>तब पहुंच्यो तुम धरी द्विज रूपा॥<br><br>" +
                    "अतिथि जानी के गौरी सुखारी। <br>बहुविधि सेवा करी तुम्हारी॥<br><br>" +
                    "अति प्रसन्न हवै तुम वर दीन्हा। <br>मातु पुत्र हित जो तप कीन्हा॥<br><br>" +
                    "मिलहिं पुत्र तुहि, बुद्धि विशाला। <br>बिना गर्भ धारण यहि काला॥<br><br>" +
                    "गणनायक गुण ज्ञान निधाना। <br>पूजित प्रथम रूप भगवाना॥<br><br>" +
                    "अस कही अन्तर्धान रूप हवै। <br>पलना पर बालक स्वरूप हवै॥<br><br>" +
                    "बनि शिशु रुदन जबहिं तुम ठाना। <br>लखि मुख सुख नहिं गौरी समाना॥<br><br>" +
                    "सकल मगन, सुखमंगल गावहिं। <br>नभ ते सुरन, सुमन वर्षावहिं॥<br><br>" +
                    "शम्भु, उमा, बहुदान लुटावहिं। <br>सुर मुनिजन, सुत देखन आवहिं॥<br><br>" +
                    "लखि अति आनन्द मंगल साजा। <br>देखन भी आये शनि राजा॥<br><br>" +
                    "निज अवगुण गुनि शनि मन माहीं। <br>बालक, देखन चाहत नाहीं॥<br><br>" +
                    "गिरिजा कछु मन भेद बढायो। <br>उत्सव मोर, न शनि तुहि भायो॥<br><br>" +
                    "कहन लगे शनि, मन सकुचाई। <br>का करिहों, शिशु मोहि दिखाई॥<br><br>" +
                    "नहिं विश्वास, उमा उर भयऊ। <br>शनि सों बालक देखन कहयऊ॥<br><br>" +
                    "पड़तहिं शनि दृग कोण प्रकाशा। <br>बालक सिर उड़ि गयो अकाशा॥<br><br>" +
                    "गिरिजा गिरी विकल हवै धरणी। <br>सो दुःख दशा गयो नहीं वरणी॥<br><br>" +
                    "हाहाकार मच्यौ कैलाशा। <br>शनि कीन्हों लखि सुत को नाशा॥<br><br>" +
                    "तुरत गरुड़ चढ़ि विष्णु सिधायो। <br>काटी चक्र सो गज शिर लाये॥<br><br>" +
                    "बालक के धड़ ऊपर धारयो। <br>प्राण मन्त्र पढ़ि शंकर डारयो॥<br><br>" +
                    "नाम गणेश शम्भु तब कीन्हें। <br>प्रथम पूज्य बुद्धि निधि, वर दीन्हें॥<br><br>" +
                    "बुद्धि परीक्षा जब शिव कीन्हा। <br>पृथ्वी कर प्रदक्षिणा लीन्हा॥<br><br>" +
                    "चले षडानन, भरमि भुलाई। <br>रचे बैठ तुम बुद्धि उपाई॥<br><br>" +
                    "चरण मातु-पितु के धर लीन्हें। <br>तिनके सात प्रदक्षिण कीन्हें॥<br><br>" +
                    "धनि गणेश कही शिव हिये हरषे। <br>नभ ते सुरन सुमन बहु बरसे॥<br><br>" +
                    "तुम्हरी महिमा बुद्धि बड़ाई। <br>शेष सहसमुख सके न गाई॥<br><br>" +
                    "मैं मतिहीन मलीन दुखारी। <br>करहूं कौन विधि विनय तुम्हारी॥<br><br>" +
                    "भजत रामसुन्दर प्रभुदासा। <br>जग प्रयाग, ककरा, दुर्वासा॥<br><br>" +
                    "अब प्रभु दया दीना पर कीजै। <br>अपनी भक्ति शक्ति कुछ दीजै॥<br><br>" +
                    "<b>॥दोहा॥</b><br>श्री गणेश यह चालीसा, पाठ करै धर ध्यान।<br>" +
                    "नित नव मंगल गृह बसै, लहे जगत सनमान॥<br>" +
                    "सम्बन्ध अपने सहस्त्र दश, ऋषि पंचमी दिनेश।<br>" +
                    "पूरण चालीसा भयो, मंगल मूर्ती गणेश॥<br>";
            allPlaylistScreenItems.add(chalisaInfo);

            //Mantra
            PlaylistScreenOptionInfo mantraInfo = new PlaylistScreenOptionInfo();
            // Fourth and last entry, id 4, at index 3.
            mantraInfo.id = 4;
            mantraInfo.icon = R.drawable.ic_mantra;
            mantraInfo.audio = R.raw.mantra;
            mantraInfo.title = "मंत्र";
            // Only this entry sets isMantra; the other three leave the field at its default. Code
            // that needs the timing gaps can use this flag to pick out the mantra.
            mantraInfo.isMantra = true;
            mantraInfo.smallDescription = "ॐ गण गणपतये नमो नमः";
            // Four lines joined by br with no trailing break, unlike the other entries, which end
            // in br.
            mantraInfo.fullDescription = "ॐ गण गणपतये नमो नमः<br>श्री सिद्धि विनायक नमो नमः<br>अष्टविनायक नमो नमः<br>गणपति बप्पा मोरया";
            allPlaylistScreenItems.add(mantraInfo);

            // Called only after all four entries are added without error, so the timing list is
            // rebuilt only when the entry list is complete.
            setMantraWordTime();
        } catch (Exception e) {
            // The exception is logged with its stack trace and not rethrown, so callers cannot
            // tell from a return value that initialization failed.
            Logger.e(TAG, "initialize(): " + e, e);
        }
    }

    /**
     * Fills the shared timing list with a fixed sequence of seventeen values. Order matters
     * because consumers read the gaps by position: reordering shifts every later value. For
     * example, the running total after the first three gaps is 0.5 + 0.3 + 1.1 = 1.9.
     */
    private void setMantraWordTime() {
        try {
            // Clearing before adding keeps the list at exactly seventeen values however many times
            // initialize() runs.
            mantraWordTimeDiff.clear();
            mantraWordTimeDiff.add(0.5);
            mantraWordTimeDiff.add(0.3);
            mantraWordTimeDiff.add(1.1);
            mantraWordTimeDiff.add(0.8);
            mantraWordTimeDiff.add(0.5);
            mantraWordTimeDiff.add(0.3);
            mantraWordTimeDiff.add(0.9);
            mantraWordTimeDiff.add(1.2);
            mantraWordTimeDiff.add(0.5);
            mantraWordTimeDiff.add(0.8);
            // The largest gap in the sequence; the running total reaches 9.0 after this value.
            mantraWordTimeDiff.add(2.1);
            mantraWordTimeDiff.add(0.7);
            mantraWordTimeDiff.add(0.7);
            mantraWordTimeDiff.add(1.2);
            mantraWordTimeDiff.add(1.0);
            mantraWordTimeDiff.add(1.5);
            // The final value is far smaller than the others and brings the total from 14.1 to
            // 14.205.
            mantraWordTimeDiff.add(0.105);
        } catch (Exception e) {
            // Failures here are logged and swallowed like those in initialize(), so initialize()
            // continues normally after this call returns.
            Logger.e(TAG, "setMantraWordTime(): " + e, e);
        }
    }
}
