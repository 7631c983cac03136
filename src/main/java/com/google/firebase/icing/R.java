package com.google.firebase.icing;

public final class R {

    private R() {}

    public static final class attr {
        private attr() {}

        public static final int allowShortcuts = 0x7f04002e;
        public static final int contentProviderUri = 0x7f04011d;
        public static final int corpusId = 0x7f04012e;
        public static final int corpusVersion = 0x7f04012f;
        public static final int defaultIntentAction = 0x7f040147;
        public static final int defaultIntentActivity = 0x7f040148;
        public static final int defaultIntentData = 0x7f040149;
        public static final int documentMaxAgeSecs = 0x7f040158;
        public static final int featureType = 0x7f04019c;
        public static final int indexPrefixes = 0x7f0401e7;
        public static final int inputEnabled = 0x7f0401ee;
        public static final int noIndex = 0x7f0402c2;
        public static final int paramName = 0x7f0402d7;
        public static final int paramValue = 0x7f0402d8;
        public static final int perAccountTemplate = 0x7f0402e0;
        public static final int schemaOrgProperty = 0x7f040320;
        public static final int schemaOrgType = 0x7f040321;
        public static final int searchEnabled = 0x7f04032b;
        public static final int searchLabel = 0x7f04032e;
        public static final int sectionContent = 0x7f040330;
        public static final int sectionFormat = 0x7f040331;
        public static final int sectionId = 0x7f040332;
        public static final int sectionType = 0x7f040333;
        public static final int sectionWeight = 0x7f040334;
        public static final int semanticallySearchable = 0x7f04033b;
        public static final int settingsDescription = 0x7f04033c;
        public static final int sourceClass = 0x7f040358;
        public static final int subsectionSeparator = 0x7f040373;
        public static final int toAddressesSection = 0x7f0403df;
        public static final int trimmable = 0x7f0403fc;
        public static final int userInputSection = 0x7f04040f;
        public static final int userInputTag = 0x7f040410;
        public static final int userInputValue = 0x7f040411;
    }

    public static final class id {
        private id() {}

        public static final int contact = 0x7f090114;
        public static final int date = 0x7f090137;
        public static final int demote_common_words = 0x7f090144;
        public static final int demote_rfc822_hostnames = 0x7f090145;
        public static final int email = 0x7f090174;
        public static final int html = 0x7f0901cf;
        public static final int icon_uri = 0x7f0901d4;
        public static final int index_entity_types = 0x7f0901ef;
        public static final int instant_message = 0x7f0901f6;
        public static final int intent_action = 0x7f0901f7;
        public static final int intent_activity = 0x7f0901f8;
        public static final int intent_data = 0x7f0901f9;
        public static final int intent_data_id = 0x7f0901fa;
        public static final int intent_extra_data = 0x7f0901fb;
        public static final int large_icon_uri = 0x7f09020d;
        public static final int match_global_nicknames = 0x7f090247;
        public static final int omnibox_title_section = 0x7f0902f9;
        public static final int omnibox_url_section = 0x7f0902fa;
        public static final int plain = 0x7f090330;
        public static final int rfc822 = 0x7f090371;
        public static final int text1 = 0x7f090416;
        public static final int text2 = 0x7f090417;
        public static final int thing_proto = 0x7f090434;
        public static final int url = 0x7f090469;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] AppDataSearch = {};
        public static final int Corpus_contentProviderUri = 0x00000000;
        public static final int Corpus_corpusId = 0x00000001;
        public static final int Corpus_corpusVersion = 0x00000002;
        public static final int Corpus_documentMaxAgeSecs = 0x00000003;
        public static final int Corpus_perAccountTemplate = 0x00000004;
        public static final int Corpus_schemaOrgType = 0x00000005;
        public static final int Corpus_semanticallySearchable = 0x00000006;
        public static final int Corpus_trimmable = 0x00000007;
        public static final int[] Corpus = {
                0x7f04011d, 0x7f04012e, 0x7f04012f, 0x7f040158, 0x7f0402e0, 0x7f040321, 0x7f04033b,
                0x7f0403fc
        };
        public static final int FeatureParam_paramName = 0x00000000;
        public static final int FeatureParam_paramValue = 0x00000001;
        public static final int[] FeatureParam = {
                0x7f0402d7, 0x7f0402d8
        };
        public static final int GlobalSearchCorpus_allowShortcuts = 0x00000000;
        public static final int[] GlobalSearchCorpus = {
                0x7f04002e
        };
        public static final int GlobalSearchSection_sectionContent = 0x00000000;
        public static final int GlobalSearchSection_sectionType = 0x00000001;
        public static final int[] GlobalSearchSection = {
                0x7f040330, 0x7f040333
        };
        public static final int GlobalSearch_defaultIntentAction = 0x00000000;
        public static final int GlobalSearch_defaultIntentActivity = 0x00000001;
        public static final int GlobalSearch_defaultIntentData = 0x00000002;
        public static final int GlobalSearch_searchEnabled = 0x00000003;
        public static final int GlobalSearch_searchLabel = 0x00000004;
        public static final int GlobalSearch_settingsDescription = 0x00000005;
        public static final int[] GlobalSearch = {
                0x7f040147, 0x7f040148, 0x7f040149, 0x7f04032b, 0x7f04032e, 0x7f04033c
        };
        public static final int IMECorpus_inputEnabled = 0x00000000;
        public static final int IMECorpus_sourceClass = 0x00000001;
        public static final int IMECorpus_toAddressesSection = 0x00000002;
        public static final int IMECorpus_userInputSection = 0x00000003;
        public static final int IMECorpus_userInputTag = 0x00000004;
        public static final int IMECorpus_userInputValue = 0x00000005;
        public static final int[] IMECorpus = {
                0x7f0401ee, 0x7f040358, 0x7f0403df, 0x7f04040f, 0x7f040410, 0x7f040411
        };
        public static final int Section_indexPrefixes = 0x00000000;
        public static final int Section_noIndex = 0x00000001;
        public static final int Section_schemaOrgProperty = 0x00000002;
        public static final int Section_sectionFormat = 0x00000003;
        public static final int Section_sectionId = 0x00000004;
        public static final int Section_sectionWeight = 0x00000005;
        public static final int Section_subsectionSeparator = 0x00000006;
        public static final int[] Section = {
                0x7f0401e7, 0x7f0402c2, 0x7f040320, 0x7f040331, 0x7f040332, 0x7f040334, 0x7f040373
        };
        public static final int SectionFeature_featureType = 0x00000000;
        public static final int[] SectionFeature = {
                0x7f04019c
        };
    }
}
