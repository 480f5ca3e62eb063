/*
 * Describes the object-store schema in code and hands it to ObjectBox: buildModelBytes writes each
 * of the six entities, with every property's name, type code, local id and uid, into a binary
 * model, and builder wraps those bytes in a BoxStoreBuilder and registers the matching entity info
 * objects. ObjectBox identifies entities and properties by these id pairs across schema changes,
 * so existing pairs must stay as they are. Each add method opens an entity, declares its
 * properties and closes it with entityDone before the next one starts.
 */
package com.priberix.dms;

import com.priberix.dms.db.PackageCacheModelMeta;
import com.priberix.dms.model.basic.DMSBasicData_;
import com.priberix.dms.model.dto.LoginInfo_;
import com.priberix.dms.model.location.LocInfo_;
import com.priberix.dms.model.push.PushMessage_;
import com.priberix.dms.model.response.DeliveryTaskInfo_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class ObjectBoxModel {

    /**
     * Returns a builder that the caller still has to finish and build; the six entity info
     * registrations mirror the six add methods, so a new entity needs both an add method and a
     * builder.entity line.
     */
    public static BoxStoreBuilder builder() {
        byte[] boxModelBytes = buildModelBytes();

        BoxStoreBuilder builder = new BoxStoreBuilder(boxModelBytes);
        builder.entity(LoginInfo_.__INSTANCE);
        builder.entity(DeliveryTaskInfo_.__INSTANCE);
        builder.entity(LocInfo_.__INSTANCE);
        builder.entity(DMSBasicData_.__INSTANCE);
        builder.entity(PushMessage_.__INSTANCE);
        builder.entity(PackageCacheModelMeta.__INSTANCE);
        return builder;
    }

    /**
     * Records the last used entity, index and relation ids first, then declares each entity, then
     * serializes; the last used values are what keep a newly added id from colliding with an
     * existing one.
     */
    private static byte[] buildModelBytes() {
        ModelBuilder modelBuilder = new ModelBuilder();

        // 16 with this uid is the highest entity id and equals PackageCacheModel's pair; the
        // others use 9, 8, 10, 2 and 14, and gaps are left unfilled, so a new entity would take 17
        // with a fresh uid and this call must move to it.
        modelBuilder.lastEntityId(16, 2024149252682616612L);
        // No entity below declares an index or a relation, so both last ids stay at zero.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // Call order only decides where each entity appears in the model; identity comes from each
        // id pair, not from position.
        addLoginInfoEntity(modelBuilder);
        addDeliveryTaskInfoEntity(modelBuilder);
        addLocInfoEntity(modelBuilder);
        addDMSBasicDataEntity(modelBuilder);
        addPushMessageEntity(modelBuilder);
        addPackageCacheModelEntity(modelBuilder);

        // Serializes everything declared above into the byte array that the BoxStoreBuilder
        // constructor reads.
        return modelBuilder.build();
    }

    private static void addLoginInfoEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityLoginInfo = modelBuilder.entity("LoginInfo");
        // lastPropertyId names the highest property id of this entity, here 15 with the same uid
        // as "scores" below; a new property would take 16 and this call must change with it.
        entityLoginInfo.id(9, 8726014508700093459L).lastPropertyId(15, 5049981221635878384L);
        entityLoginInfo.flags(1);
        // In every entity only "id" has local id 1 and flag 1; each other property with a type
        // code other than 9 carries flag 4 and those with 9 carry no flag, a pattern new
        // properties should follow.
        entityLoginInfo.property("id", 6).id(1, 6618127045147067340L).flags(1);
        entityLoginInfo.property("phoneNo", 9).id(2, 1133532863814723422L);
        entityLoginInfo.property("token", 9).id(3, 1983917940900213220L);
        entityLoginInfo.property("iconImage", 9).id(4, 8001999862762649662L);
        entityLoginInfo.property("nickName", 9).id(5, 4297575366953974090L);
        entityLoginInfo.property("realName", 9).id(6, 2419784927345692925L);
        entityLoginInfo.property("badgeNo", 9).id(7, 1305050165473106784L);
        entityLoginInfo.property("verifyStatus", 5).id(8, 4377996955260682596L).flags(4);
        entityLoginInfo.property("verifyRemark", 9).id(9, 6222365054638384754L);
        entityLoginInfo.property("userId", 6).id(10, 9088875481832976042L).flags(4);
        entityLoginInfo.property("userName", 9).id(11, 6725684666608897516L);
        entityLoginInfo.property("userType", 5).id(12, 6151755415385697752L).flags(4);
        entityLoginInfo.property("userStatus", 5).id(13, 9221532453521730433L).flags(4);
        entityLoginInfo.property("email", 9).id(14, 5429871537209649532L);
        entityLoginInfo.property("scores", 5).id(15, 5049981221635878384L).flags(4);
        // Ends LoginInfo's definition; every add method closes its entity this way before
        // modelBuilder.entity is called again.
        entityLoginInfo.entityDone();
    }

    private static void addDeliveryTaskInfoEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityDeliveryTaskInfo = modelBuilder.entity("DeliveryTaskInfo");
        // Ids do not follow line order here: 1 to 55 appear in ascending order, 56, 57, 59, 60,
        // 61, 62, 63 and 65 are interleaved, and 58 and 64 belong to no property; lastPropertyId
        // is 65, held by "storageType", so a new property would take 66.
        entityDeliveryTaskInfo.id(8, 6254082878985039259L).lastPropertyId(65, 1241418266028138478L);
        entityDeliveryTaskInfo.flags(1);
        entityDeliveryTaskInfo.property("id", 6).id(1, 7020206766078140034L).flags(1);
        entityDeliveryTaskInfo.property("orderId", 9).id(2, 242267179903230991L);
        entityDeliveryTaskInfo.property("orderTimeoutSeconds", 6).id(3, 3792709368305685994L).flags(4);
        // Sits out of id order; its position in the list does not matter, but id 60 and this uid
        // must stay with "shipmentType".
        entityDeliveryTaskInfo.property("shipmentType", 5).id(60, 9017528075217666601L).flags(4);
        entityDeliveryTaskInfo.property("extendProperty", 9).id(56, 4038283637298420040L);
        entityDeliveryTaskInfo.property("operationRecords", 9).id(59, 2831570273297565661L);
        entityDeliveryTaskInfo.property("wares", 9).id(57, 2835672059847072419L);
        entityDeliveryTaskInfo.property("waybillStatus", 9).id(4, 5907297264475162061L);
        entityDeliveryTaskInfo.property("waybillStatusCode", 5).id(5, 4662877658698883140L).flags(4);
        entityDeliveryTaskInfo.property("waybillStatusDesc", 9).id(6, 6272657881551646778L);
        entityDeliveryTaskInfo.property("orderPayType", 5).id(7, 5806111952244772598L).flags(4);
        entityDeliveryTaskInfo.property("storeId", 6).id(8, 2733664067408796854L).flags(4);
        entityDeliveryTaskInfo.property("storeName", 9).id(9, 5648858925503999784L);
        entityDeliveryTaskInfo.property("storeTel", 9).id(10, 490166384206802375L);
        entityDeliveryTaskInfo.property("storeAddr", 9).id(11, 1841167801851321441L);
        entityDeliveryTaskInfo.property("storeAddrLat", 8).id(12, 1946469146869306134L).flags(4);
        entityDeliveryTaskInfo.property("storeAddrLon", 8).id(13, 280574755348623536L).flags(4);
        entityDeliveryTaskInfo.property("packNum", 5).id(14, 8189169134035992552L).flags(4);
        entityDeliveryTaskInfo.property("consigneeName", 9).id(15, 7890710541333546350L);
        entityDeliveryTaskInfo.property("consigneeRealName", 9).id(16, 698659006642907344L);
        entityDeliveryTaskInfo.property("consigneePhone", 9).id(17, 4338969959067535019L);
        entityDeliveryTaskInfo.property("consigneeAddress", 9).id(18, 4858106857182290805L);
        entityDeliveryTaskInfo.property("consigneeAddrLat", 8).id(19, 1736442826367326734L).flags(4);
        entityDeliveryTaskInfo.property("consigneeAddrLon", 8).id(20, 2529805226383955848L).flags(4);
        entityDeliveryTaskInfo.property("shipmentStartTime", 6).id(21, 2407290433221629958L).flags(4);
        entityDeliveryTaskInfo.property("shipmentEndTime", 6).id(22, 6048365149601082676L).flags(4);
        entityDeliveryTaskInfo.property("remark", 9).id(23, 2263114380149531114L);
        entityDeliveryTaskInfo.property("leftTime", 6).id(24, 607242616659600679L).flags(4);
        entityDeliveryTaskInfo.property("leftDistance", 9).id(25, 4274416431857834517L);
        entityDeliveryTaskInfo.property("distributeTime", 6).id(26, 5961547518794155266L).flags(4);
        entityDeliveryTaskInfo.property("confirmedTaskTime", 6).id(27, 5944755153958931167L).flags(4);
        entityDeliveryTaskInfo.property("alreadySendTaskTime", 6).id(28, 5594429168064067014L).flags(4);
        entityDeliveryTaskInfo.property("rejectionTaskTime", 6).id(29, 9076377046243080067L).flags(4);
        entityDeliveryTaskInfo.property("returnTaskTime", 6).id(30, 6762976797530489786L).flags(4);
        entityDeliveryTaskInfo.property("lastUpdateTime", 6).id(31, 2648922611223328530L).flags(4);
        entityDeliveryTaskInfo.property("uploadStatus", 5).id(32, 7112621488347562881L).flags(4);
        entityDeliveryTaskInfo.property("intercept", 5).id(33, 3453467933954517492L).flags(4);
        entityDeliveryTaskInfo.property("interceptCode", 9).id(34, 6099105524090079472L);
        entityDeliveryTaskInfo.property("interceptReason", 9).id(35, 6072232521293390780L);
        entityDeliveryTaskInfo.property("confluenceCode", 9).id(36, 2305132003159974364L);
        entityDeliveryTaskInfo.property("roadAreaName", 9).id(37, 3244230932383948555L);
        entityDeliveryTaskInfo.property("deliveredLng", 8).id(38, 7983318210861004781L).flags(4);
        entityDeliveryTaskInfo.property("deliveredLat", 8).id(39, 7979103524151609654L).flags(4);
        entityDeliveryTaskInfo.property("deliveredDist", 8).id(40, 822638245427946616L).flags(4);
        entityDeliveryTaskInfo.property("inCusPos", 5).id(41, 8915202642403511407L).flags(4);
        entityDeliveryTaskInfo.property("venderId", 6).id(42, 1037934321005849086L).flags(4);
        entityDeliveryTaskInfo.property("venderName", 9).id(43, 6059569197273220246L);
        entityDeliveryTaskInfo.property("acquisitionTime", 6).id(44, 4448230122782105711L).flags(4);
        entityDeliveryTaskInfo.property("storageTypeName", 9).id(45, 7884855648516134L);
        // Holds the highest property id, 65, although it sits between ids 45 and 46; its pair is
        // the one named by lastPropertyId above.
        entityDeliveryTaskInfo.property("storageType", 5).id(65, 1241418266028138478L).flags(4);
        entityDeliveryTaskInfo.property("deviceNo", 9).id(46, 4184663668097481468L);
        entityDeliveryTaskInfo.property("deviceInfo", 9).id(47, 2017722368299038710L);
        entityDeliveryTaskInfo.property("isBinding", 5).id(48, 3217980564335554865L).flags(4);
        entityDeliveryTaskInfo.property("isSendSms", 1).id(49, 4878636252392149236L).flags(4);
        entityDeliveryTaskInfo.property("orderIcon", 9).id(50, 8226238423361943686L);
        entityDeliveryTaskInfo.property("tradeType", 9).id(51, 8041467838139337225L);
        entityDeliveryTaskInfo.property("productionType", 5).id(52, 2384084167119776136L).flags(4);
        entityDeliveryTaskInfo.property("imageList", 9).id(53, 682461230344894342L);
        entityDeliveryTaskInfo.property("orderOrigin", 5).id(54, 1371693898942328542L).flags(4);
        entityDeliveryTaskInfo.property("groupCode", 9).id(55, 2973210533811988190L);
        entityDeliveryTaskInfo.property("afterSalesRemark", 9).id(61, 8639025443415284574L);
        entityDeliveryTaskInfo.property("shipmentTime", 9).id(62, 7179567532651863660L);
        entityDeliveryTaskInfo.property("shipmentDate", 9).id(63, 4675248116062254918L);
        entityDeliveryTaskInfo.entityDone();
    }

    private static void addLocInfoEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityLocInfo = modelBuilder.entity("LocInfo");
        // LocInfo's property ids 1 to 7 run in order, and lastPropertyId 7 matches "upload".
        entityLocInfo.id(10, 8876656383472090342L).lastPropertyId(7, 4004771105966412459L);
        entityLocInfo.flags(1);
        entityLocInfo.property("id", 6).id(1, 231035968937800349L).flags(1);
        entityLocInfo.property("deliverId", 6).id(2, 6530872049843092959L).flags(4);
        // lng, lat and height use type code 9, like the string properties elsewhere, while
        // DeliveryTaskInfo's coordinates use 8.
        entityLocInfo.property("lng", 9).id(3, 7076802092149552376L);
        entityLocInfo.property("lat", 9).id(4, 8722853492027733658L);
        entityLocInfo.property("time", 6).id(5, 8174564660123015856L).flags(4);
        entityLocInfo.property("height", 9).id(6, 6877036344972913044L);
        entityLocInfo.property("upload", 1).id(7, 4004771105966412459L).flags(4);
        entityLocInfo.entityDone();
    }

    private static void addDMSBasicDataEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityDMSBasicData = modelBuilder.entity("DMSBasicData");
        // DMSBasicData declares ids 3, 4 and 5 before id 2 ("currentTimeMillis"); lastPropertyId
        // is 5 because it tracks the highest id, not the last line.
        entityDMSBasicData.id(2, 7178570371219573599L).lastPropertyId(5, 7158215938533410020L);
        entityDMSBasicData.flags(1);
        entityDMSBasicData.property("id", 6).id(1, 3396327564193594656L).flags(1);
        entityDMSBasicData.property("refuseReasons", 9).id(3, 3086691317655212836L);
        entityDMSBasicData.property("redeliverReasons", 9).id(4, 8388751000009605495L);
        entityDMSBasicData.property("storeRedeliveryTimeList", 9).id(5, 7158215938533410020L);
        entityDMSBasicData.property("currentTimeMillis", 6).id(2, 8177577712225428391L).flags(4);
        entityDMSBasicData.entityDone();
    }

    private static void addPushMessageEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityPushMessage = modelBuilder.entity("PushMessage");
        // PushMessage follows the plain pattern: ids 1 to 7 in order, with lastPropertyId 7 on
        // "extras".
        entityPushMessage.id(14, 4296219158346648973L).lastPropertyId(7, 3702761921358341504L);
        entityPushMessage.flags(1);
        entityPushMessage.property("id", 6).id(1, 5080706880627695330L).flags(1);
        entityPushMessage.property("pushId", 9).id(2, 5603048950837989816L);
        entityPushMessage.property("orderId", 9).id(3, 94447708876494925L);
        entityPushMessage.property("title", 9).id(4, 7210502119515580299L);
        entityPushMessage.property("content", 9).id(5, 179006884577901408L);
        entityPushMessage.property("saveDate", 6).id(6, 195788266464136046L).flags(4);
        entityPushMessage.property("extras", 9).id(7, 3702761921358341504L);
        entityPushMessage.entityDone();
    }


    private static void addPackageCacheModelEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityPackageCacheModel = modelBuilder.entity("PackageCacheModel");
        // This is the pair named by lastEntityId in buildModelBytes; an entity added after it must
        // move that call to the new pair.
        entityPackageCacheModel.id(16, 2024149252682616612L).lastPropertyId(4, 8240555511912915431L);
        entityPackageCacheModel.flags(1);
        entityPackageCacheModel.property("id", 6).id(1, 1303313634546048669L).flags(1);
        entityPackageCacheModel.property("orderId", 9).id(2, 3447579308591900026L);
        entityPackageCacheModel.property("takeOrderPackageInfoList", 9).id(3, 8161351241861161755L);
        entityPackageCacheModel.property("orderPackageInfoList", 9).id(4, 8240555511912915431L);
        entityPackageCacheModel.entityDone();
    }

}
