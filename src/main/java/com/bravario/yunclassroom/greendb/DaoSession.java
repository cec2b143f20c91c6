/*
 * Holds one DAO for each of the five entities, all sharing one database. The constructor clones
 * each registered DaoConfig and gives it an identity scope of the requested type, then builds the
 * DAOs on those copies. It also registers every DAO under its entity class, so the generic session
 * methods can route an entity to the right DAO. clear empties every cache at once. Getters hand
 * out the same DAO instances for the life of the session.
 */
package com.bravario.yunclassroom.greendb;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bravario.yunclassroom.green.entity.DiscussRecordEntity;
import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;
import com.bravario.yunclassroom.green.entity.ResourceEntity;
import com.bravario.yunclassroom.green.entity.RoomEntity;
import com.bravario.yunclassroom.green.entity.UserEntity;

import com.bravario.yunclassroom.greendb.DiscussRecordEntityDao;
import com.bravario.yunclassroom.greendb.QuestionRecordEntityDao;
import com.bravario.yunclassroom.greendb.ResourceEntityDao;
import com.bravario.yunclassroom.greendb.RoomEntityDao;
import com.bravario.yunclassroom.greendb.UserEntityDao;

// Written by hand in the form greenDAO 3.2.2's generator gives (the generator does not run in this build).

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each copy holds its own identity-scope cache.
     */
    private final DaoConfig discussRecordEntityDaoConfig;
    private final DaoConfig questionRecordEntityDaoConfig;
    private final DaoConfig resourceEntityDaoConfig;
    private final DaoConfig roomEntityDaoConfig;
    private final DaoConfig userEntityDaoConfig;

    /**
     * Built once in the constructor and never replaced, so every getter call returns the same
     * instance.
     */
    private final DiscussRecordEntityDao discussRecordEntityDao;
    private final QuestionRecordEntityDao questionRecordEntityDao;
    private final ResourceEntityDao resourceEntityDao;
    private final RoomEntityDao roomEntityDao;
    private final UserEntityDao userEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's cache apart from the master and from other sessions;
        // without it, two sessions would share one scope. The get returns null for a DAO the
        // master never registered, and clone then throws.
        discussRecordEntityDaoConfig = daoConfigMap.get(DiscussRecordEntityDao.class).clone();
        discussRecordEntityDaoConfig.initIdentityScope(type);

        questionRecordEntityDaoConfig = daoConfigMap.get(QuestionRecordEntityDao.class).clone();
        questionRecordEntityDaoConfig.initIdentityScope(type);

        resourceEntityDaoConfig = daoConfigMap.get(ResourceEntityDao.class).clone();
        resourceEntityDaoConfig.initIdentityScope(type);

        roomEntityDaoConfig = daoConfigMap.get(RoomEntityDao.class).clone();
        roomEntityDaoConfig.initIdentityScope(type);

        userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);

        // DAOs are created only after all configs have a scope, and each gets this session so it
        // can reach the session from inside.
        discussRecordEntityDao = new DiscussRecordEntityDao(discussRecordEntityDaoConfig, this);
        questionRecordEntityDao = new QuestionRecordEntityDao(questionRecordEntityDaoConfig, this);
        resourceEntityDao = new ResourceEntityDao(resourceEntityDaoConfig, this);
        roomEntityDao = new RoomEntityDao(roomEntityDaoConfig, this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);

        // Maps each entity class to its DAO; generic calls such as insert(entity) or load(Class,
        // key) find the DAO through this mapping.
        registerDao(DiscussRecordEntity.class, discussRecordEntityDao);
        registerDao(QuestionRecordEntity.class, questionRecordEntityDao);
        registerDao(ResourceEntity.class, resourceEntityDao);
        registerDao(RoomEntity.class, roomEntityDao);
        registerDao(UserEntity.class, userEntityDao);
    }
    
    /**
     * Empties each entity cache, so later loads build new objects from the database; objects
     * already handed out keep their current field values.
     */
    public void clear() {
        discussRecordEntityDaoConfig.clearIdentityScope();
        questionRecordEntityDaoConfig.clearIdentityScope();
        resourceEntityDaoConfig.clearIdentityScope();
        roomEntityDaoConfig.clearIdentityScope();
        userEntityDaoConfig.clearIdentityScope();
    }

    public DiscussRecordEntityDao getDiscussRecordEntityDao() {
        return discussRecordEntityDao;
    }

    public QuestionRecordEntityDao getQuestionRecordEntityDao() {
        return questionRecordEntityDao;
    }

    public ResourceEntityDao getResourceEntityDao() {
        return resourceEntityDao;
    }

    public RoomEntityDao getRoomEntityDao() {
        return roomEntityDao;
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

}
