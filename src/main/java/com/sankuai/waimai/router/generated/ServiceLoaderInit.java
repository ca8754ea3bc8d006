/*
 * Runs 49 static init() calls on the ServiceInit classes imported above, one after another in the
 * listed order, from a single static entry point. Nothing is passed between the calls and no state
 * is kept here, so the only link between them is their order: a later call starts only after all
 * earlier ones have returned. Callers reach this through ServiceLoaderInit.init(), with no
 * instance to create. The import list and the call list hold the same 49 classes, so adding or
 * dropping one means editing both.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.generated.service.ServiceInit_2be21862a9cb3e715fcf1cca3559cbfa;
import com.sankuai.waimai.router.generated.service.ServiceInit_2d0545aee603c6ee264d14537487c245;
import com.sankuai.waimai.router.generated.service.ServiceInit_30414eea4171671a3d6437bbc67597e3;
import com.sankuai.waimai.router.generated.service.ServiceInit_3d50ffad1638643d868c63d29c1b2205;
import com.sankuai.waimai.router.generated.service.ServiceInit_4e3a58347af4d6879d196e84a84b3cb1;
import com.sankuai.waimai.router.generated.service.ServiceInit_52f7ab05988f36b9d422ec5f060e1e12;
import com.sankuai.waimai.router.generated.service.ServiceInit_5902b77acd580ff2619767921ac7000f;
import com.sankuai.waimai.router.generated.service.ServiceInit_5b79175280f1df8feae4a8ab27d6ff13;
import com.sankuai.waimai.router.generated.service.ServiceInit_5c6ce540fb007d54ef966039d129c974;
import com.sankuai.waimai.router.generated.service.ServiceInit_61dec09b8df7fdcf4d4536630042f80b;
import com.sankuai.waimai.router.generated.service.ServiceInit_625b6c7e711e97756ccfff8f681cd6d7;
import com.sankuai.waimai.router.generated.service.ServiceInit_65531bb5b122922f40b3bec4715af465;
import com.sankuai.waimai.router.generated.service.ServiceInit_66e0b8c7fbf525348e08097bbc0c44d;
import com.sankuai.waimai.router.generated.service.ServiceInit_6bb9e2738a17b2fc8d4e12a2b788768f;
import com.sankuai.waimai.router.generated.service.ServiceInit_6bcbc1791b99bdc52245d7d0239c3c56;
import com.sankuai.waimai.router.generated.service.ServiceInit_7000deedd58001a76d903d909b5d2b5f;
import com.sankuai.waimai.router.generated.service.ServiceInit_765a27998629c4a779848715fc577899;
import com.sankuai.waimai.router.generated.service.ServiceInit_76c68ec37a77e76fdab2502002c37002;
import com.sankuai.waimai.router.generated.service.ServiceInit_819485168ddf0f2c1f7ebbcc9394bd9b;
import com.sankuai.waimai.router.generated.service.ServiceInit_87c0aa33eaf4a144c8fc512708c02de2;
import com.sankuai.waimai.router.generated.service.ServiceInit_883bdfb3caa4868d0d6a554d8d68af08;
import com.sankuai.waimai.router.generated.service.ServiceInit_8c9555ac4f34b62983bbd23a4f63f6e8;
import com.sankuai.waimai.router.generated.service.ServiceInit_92975d7e32904a28c4f90b280580c382;
import com.sankuai.waimai.router.generated.service.ServiceInit_96ff09875cf956fc74ede8c9483fcb1;
import com.sankuai.waimai.router.generated.service.ServiceInit_99ad3335b52aa7e2b471264f78f8f71e;
import com.sankuai.waimai.router.generated.service.ServiceInit_a30ee50afbcbca1cd4acf9f4a448c6df;
import com.sankuai.waimai.router.generated.service.ServiceInit_a79e61b554aaa9ecc86edde7af746e75;
import com.sankuai.waimai.router.generated.service.ServiceInit_aa2bcd0e888236758157e6ce4cc57745;
import com.sankuai.waimai.router.generated.service.ServiceInit_ac9ea63d240884726e75c8a6dbff9dbc;
import com.sankuai.waimai.router.generated.service.ServiceInit_b3630ca67e4359c17f65c97c84f1aaac;
import com.sankuai.waimai.router.generated.service.ServiceInit_b3c3b47669b51cb338d4a91b07cd70d8;
import com.sankuai.waimai.router.generated.service.ServiceInit_bbb56d9fa036985e47f86dcade27af8e;
import com.sankuai.waimai.router.generated.service.ServiceInit_bd0979b12b0d2dd545c57e165e4e6d26;
import com.sankuai.waimai.router.generated.service.ServiceInit_bf7d6db146979878ec8b89eb7b8e7af1;
import com.sankuai.waimai.router.generated.service.ServiceInit_c44757dee879de3bfa740c0aa62fa28f;
import com.sankuai.waimai.router.generated.service.ServiceInit_cb5d276b62682216dce65ab2a6d433e9;
import com.sankuai.waimai.router.generated.service.ServiceInit_d47caea2755a0656b125b5b518cc9c41;
import com.sankuai.waimai.router.generated.service.ServiceInit_d548ace9427b4702cf214e7b5a6a758f;
import com.sankuai.waimai.router.generated.service.ServiceInit_deefa372bc907204fcfcefaf4bd86d05;
import com.sankuai.waimai.router.generated.service.ServiceInit_e2d068f0665ec7bf0d74e7555433f7a2;
import com.sankuai.waimai.router.generated.service.ServiceInit_e4188b5027fdc6f88b7f9730076d9505;
import com.sankuai.waimai.router.generated.service.ServiceInit_e627d8e1078cf2aa5752c4e469b127cb;
import com.sankuai.waimai.router.generated.service.ServiceInit_eec9dad99a6ddd4c7450c9ed7c91b03e;
import com.sankuai.waimai.router.generated.service.ServiceInit_f0604da47a1a1370c0df5b25943434e6;
import com.sankuai.waimai.router.generated.service.ServiceInit_f5b8571bcf94aac7e95ac5102dc39583;
import com.sankuai.waimai.router.generated.service.ServiceInit_f666131367e1f857fe3814248f9107ed;
import com.sankuai.waimai.router.generated.service.ServiceInit_f74515254eec869d96cd26a5586e4db9;
import com.sankuai.waimai.router.generated.service.ServiceInit_f90dda711eb46837bb9180075cc8537d;
import com.sankuai.waimai.router.generated.service.ServiceInit_f9cbcb2ca35d6e45deca92ba82734163;

/**
 * Holds no fields and declares only the static init() below, so nothing needs an instance of it;
 * the class is just the named entry point for the whole batch of ServiceInit calls.
 */
public class ServiceLoaderInit {

    /**
     * Each line invokes a static method, so under Java's rules the first call on a ServiceInit
     * class also loads and initializes that class, running its static initializers before its
     * init() body. No call is wrapped in a try, so an exception from any one of them leaves this
     * method at once and every call below it is skipped. Calling init() a second time runs all 49
     * calls again, since nothing here records that they already ran.
     */
    public static void init() {
        // Runs first, so whatever it sets up exists before any of the other 48 calls; the list is
        // not sorted by the hex suffix, so a new entry's place is a choice about order, not an
        // alphabetical slot.
        ServiceInit_aa2bcd0e888236758157e6ce4cc57745.init();
        ServiceInit_c44757dee879de3bfa740c0aa62fa28f.init();
        ServiceInit_2be21862a9cb3e715fcf1cca3559cbfa.init();
        ServiceInit_8c9555ac4f34b62983bbd23a4f63f6e8.init();
        ServiceInit_61dec09b8df7fdcf4d4536630042f80b.init();
        ServiceInit_65531bb5b122922f40b3bec4715af465.init();
        ServiceInit_5b79175280f1df8feae4a8ab27d6ff13.init();
        ServiceInit_76c68ec37a77e76fdab2502002c37002.init();
        ServiceInit_52f7ab05988f36b9d422ec5f060e1e12.init();
        ServiceInit_e2d068f0665ec7bf0d74e7555433f7a2.init();
        ServiceInit_d548ace9427b4702cf214e7b5a6a758f.init();
        ServiceInit_f666131367e1f857fe3814248f9107ed.init();
        ServiceInit_92975d7e32904a28c4f90b280580c382.init();
        ServiceInit_f9cbcb2ca35d6e45deca92ba82734163.init();
        ServiceInit_765a27998629c4a779848715fc577899.init();
        ServiceInit_a79e61b554aaa9ecc86edde7af746e75.init();
        ServiceInit_f0604da47a1a1370c0df5b25943434e6.init();
        ServiceInit_cb5d276b62682216dce65ab2a6d433e9.init();
        ServiceInit_bd0979b12b0d2dd545c57e165e4e6d26.init();
        ServiceInit_96ff09875cf956fc74ede8c9483fcb1.init();
        ServiceInit_819485168ddf0f2c1f7ebbcc9394bd9b.init();
        ServiceInit_883bdfb3caa4868d0d6a554d8d68af08.init();
        ServiceInit_3d50ffad1638643d868c63d29c1b2205.init();
        ServiceInit_66e0b8c7fbf525348e08097bbc0c44d.init();
        // This is the 25th of 49 calls: if it throws, the 24 calls above have already run while
        // the 24 below never do, leaving only part of the batch done.
        ServiceInit_625b6c7e711e97756ccfff8f681cd6d7.init();
        ServiceInit_4e3a58347af4d6879d196e84a84b3cb1.init();
        ServiceInit_bf7d6db146979878ec8b89eb7b8e7af1.init();
        ServiceInit_e627d8e1078cf2aa5752c4e469b127cb.init();
        ServiceInit_99ad3335b52aa7e2b471264f78f8f71e.init();
        ServiceInit_6bcbc1791b99bdc52245d7d0239c3c56.init();
        ServiceInit_6bb9e2738a17b2fc8d4e12a2b788768f.init();
        ServiceInit_f74515254eec869d96cd26a5586e4db9.init();
        ServiceInit_7000deedd58001a76d903d909b5d2b5f.init();
        ServiceInit_f90dda711eb46837bb9180075cc8537d.init();
        // Like every other line, this names its class directly rather than looking it up by a
        // string, so removing that class breaks the build here instead of failing at run time.
        ServiceInit_2d0545aee603c6ee264d14537487c245.init();
        ServiceInit_5c6ce540fb007d54ef966039d129c974.init();
        ServiceInit_5902b77acd580ff2619767921ac7000f.init();
        ServiceInit_ac9ea63d240884726e75c8a6dbff9dbc.init();
        ServiceInit_f5b8571bcf94aac7e95ac5102dc39583.init();
        ServiceInit_87c0aa33eaf4a144c8fc512708c02de2.init();
        ServiceInit_a30ee50afbcbca1cd4acf9f4a448c6df.init();
        ServiceInit_d47caea2755a0656b125b5b518cc9c41.init();
        ServiceInit_b3630ca67e4359c17f65c97c84f1aaac.init();
        ServiceInit_e4188b5027fdc6f88b7f9730076d9505.init();
        ServiceInit_b3c3b47669b51cb338d4a91b07cd70d8.init();
        ServiceInit_deefa372bc907204fcfcefaf4bd86d05.init();
        ServiceInit_30414eea4171671a3d6437bbc67597e3.init();
        ServiceInit_bbb56d9fa036985e47f86dcade27af8e.init();
        // Last call; only once it returns have all 49 run, so anything that needs the full set
        // must wait until ServiceLoaderInit.init() itself returns.
        ServiceInit_eec9dad99a6ddd4c7450c9ed7c91b03e.init();
    }

}
