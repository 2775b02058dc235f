#!/usr/bin/env python3
"""Builds the SQLite files the app reads, from the JSON data of the local server (stubs/server/data):

  data/drug.db            offline drug DB (DrugDB / DrugUtil: t_drug, t_drug_specification, t_drug_category,
                          t_drug_category_relation, t_prescription(_category_relation), t_chinese_medicine(_category_relation),
                          t_search (FTS4, API >= 21) and t_search_old (LIKE, API < 21)); the server serves it
  src/main/assets/Epocket.zip  bundled product DB Epocket.db (EpocketDB and its Drug/Test/Calculator/Guide controllers)

Only the columns the app's queries use. Run from anywhere: python3 stubs/server/build_dbs.py
"""
import json, os, sqlite3, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'data')
ASSETS = os.path.join(HERE, '..', '..', 'src', 'main', 'assets')
STATIC = 'http://127.0.0.1:18092'  # url.static of res/raw/app, for image links inside the DBs


def load(name):
    with open(os.path.join(DATA, name + '.json'), encoding='utf-8') as f:
        return json.loads(f.read().replace('${url.static}', STATIC))


def create(db, table, cols, rows, virtual=None):
    quoted = ', '.join('"%s"' % c for c in cols)
    if virtual:
        db.execute('CREATE VIRTUAL TABLE "%s" USING %s(%s)' % (table, virtual, quoted))
    else:
        # typed columns, so the app's string arguments (e.g. parent_id = '1') compare by number
        types = []
        for i in range(len(cols)):
            vals = [r[i] for r in rows if r[i] is not None]
            types.append('INTEGER' if vals and all(isinstance(v, int) for v in vals) else 'TEXT')
        db.execute('CREATE TABLE "%s" (%s)' % (table, ', '.join('"%s" %s' % ct for ct in zip(cols, types))))
    db.executemany('INSERT INTO "%s" (%s) VALUES (%s)' % (table, quoted, ', '.join('?' * len(cols))), rows)


def spaced(text):
    """Chinese characters separated by spaces, each one an FTS token (DrugUtil.getSearchKeyWord)."""
    out = []
    for ch in text or '':
        out.append(ch)
        if '\u4e00' <= ch <= '\u9fbb':
            out.append(' ')
    return ''.join(out).strip()


def initials(pinyin):
    return "'".join(s[0] for s in pinyin.split("'") if s)


def build_drug_db(path):
    drugs, cats = load('drugs'), load('drug_categories')
    prescs, herbs = load('prescriptions'), load('chinese_medicines')
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    cols = {'id': 'id', 'type': 'type', 'trade_name': 'tradeName', 'common_name': 'commonName', 'alias_name': 'aliasName',
            'description': 'description', 'dosage': 'dosage', 'geriatric_use': 'geriatricUse', 'indication': 'indication',
            'main_ingredient': 'mainIngredient', 'manufacturer': 'manufacturer', 'otc_type': 'otcType', 'other': 'other',
            'overdose': 'overdose', 'packages': 'packages', 'pediatric_use': 'pediatricUse', 'period': 'period',
            'pharmacokinetics': 'pharmacokinetics', 'pharmacological_toxicology': 'pharmacologicalToxicology',
            'pregnant_lactating_use': 'pregnantLactatingUse', 'side_effect': 'sideEffect', 'specification': 'specification',
            'storage': 'storage', 'taboo': 'taboo', 'trade_mark': 'tradeMark', 'athletic_doping': 'athleticDoping',
            'is_basic': 'isBasic', 'update_time': 'updateTime', 'interaction': 'interaction', 'fda': 'fda',
            'lactation_drug': 'lactationDrug', 'medicine_taking_feeding': 'takeFeeding', 'warning': 'warning',
            'cautions': 'cautions', 'clinical_trials': 'clinicalTrials', 'executive_standard': 'executiveStandard',
            'approval_date': 'approvalDate', 'modify_date': 'modifyDate', 'insurance_type': 'insuranceType'}
    create(db, 't_drug', list(cols), [[d.get(v) for v in cols.values()] for d in drugs])
    create(db, 't_drug_specification', ['id', 'drug_id', 'approval_code', 'import_code', 'packages', 'specification'],
           [[s['id'], s['drugId'], s['approvalCode'], s['importCode'], s['packages'], s['specification']]
            for d in drugs for s in d['specifications']])
    create(db, 't_drug_category', ['id', 'name', 'parent_id', 'order_no', 'type', 'update_time'],
           [[c['id'], c['name'], c['parentId'], c['orderNo'], c['type'], c['updateTime']] for c in cats])
    create(db, 't_drug_category_relation', ['category_id', 'drug_id', 'trade_name', 'common_name', 'manufacturer'],
           [[c, d['id'], d['tradeName'], d['commonName'], d['manufacturer']] for d in drugs for c in d['categoryIds']])
    pcols = ['id', 'name', 'alias_name', 'indication', 'cautions', 'elucldation', 'function', 'ingredient', 'key_symptom',
             'modern_application', 'modern_research', 'modification', 'original_record', 'selected_record', 'source', 'usage', 'verse']
    pkeys = ['id', 'name', 'aliasName', 'indication', 'cautions', 'elucldation', 'function', 'ingredient', 'keySymptom',
             'modernApplication', 'modernResearch', 'modification', 'originalRecord', 'selectedRecord', 'source', 'usage', 'verse']
    create(db, 't_prescription', pcols, [[p.get(k) for k in pkeys] for p in prescs])
    create(db, 't_prescription_category_relation', ['category_id', 'prescription_id', 'name', 'source'],
           [[c, p['id'], p['name'], p['source']] for p in prescs for c in p['categoryIds']])
    hcols = {'id': 'id', 'name': 'name', 'alias': 'alias', 'cautions': 'cautions', 'channels_tropism': 'channelsTropism',
             'chemical_compositions': 'chemicalCompositions', 'clinical_reports': 'clinicalReports', 'commentary': 'commentary',
             'commercial_specification': 'commercialSpecification', 'dosage': 'dosage', 'functions': 'functions',
             'pharmacodynamics': 'pharmacodynamics', 'harvest_preparation': 'harvestPreparation', 'indications': 'indications',
             'pharmacological_effects': 'pharmacologicalEffects', 'pinyin': 'pinyin', 'properties': 'propertiesFlavor',
             'references': 'references', 'source': 'sourceOrigin', 'toxicity': 'toxicity'}
    create(db, 't_chinese_medicine', list(hcols), [[h.get(v) for v in hcols.values()] for h in herbs])
    create(db, 't_chinese_medicine_category_relation',
           ['category_id', 'chinese_medicine_id', 'chinese_medicine_name', 'chinese_medicine_pinyin'],
           [[c, h['id'], h['name'], h['pinyin']] for h in herbs for c in h['categoryIds']])
    # search rows: content1 = Chinese names (one token per character), content2 = pinyin, initials and
    # English name, content3 = indications/functions (one token per character)
    rows = []
    for d in drugs:
        py = d['pinyin'].split(' ')
        rows.append([d['id'], d['tradeName'] or d['commonName'], d['commonName'] if d['tradeName'] else d['manufacturer'],
                     d['type'], d['readNum'], 1 if d['type'] == '1' and d['tradeName'] else 0,
                     spaced(d['tradeName'] + ' ' + d['commonName']),
                     ' '.join(py + [initials(p) for p in py] + [d['englishCommonName'].lower()]), spaced(d['indication'])])
    for p in prescs:
        rows.append([p['id'], p['name'], p['source'], '3', p['readNum'], 0, spaced(p['name']),
                     p['pinyin'] + ' ' + initials(p['pinyin']), spaced(p['function'] + p['indication'])])
    for h in herbs:
        rows.append([h['id'], h['name'], h['propertiesFlavor'], '4', h['readNum'], 0, spaced(h['name']),
                     h['pinyin'] + ' ' + initials(h['pinyin']), spaced(h['functions'] + h['indications'])])
    scols = ['drug_id', 'title', 'subtitle', 'drug_type', 'read_num', 'original', 'content1', 'content2', 'content3']
    create(db, 't_search', scols, rows, virtual='fts4')
    create(db, 't_search_old', scols, rows)
    db.commit()
    db.close()


def build_epocket_db(path):
    drugs, cats = load('drugs'), load('drug_categories')
    c = load('calculators')
    guides, gcats = load('guides'), load('categories')
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    pub = '2018-06-01 00:00:00'
    dcols = ['ID', 'TradeName', 'CommonName', 'IsBasic', 'IsSportsManForbidden', 'InsuranceType', 'OTCType', 'ClassTags',
             'MainIngredients', 'Description', 'PharmacologicalEffects', 'Indication', 'Dosage', 'SideEffects', 'ContraIndication',
             'Others', 'DrugSafetyForPregnancyAndLactation', 'DrugSafetyForPediatricUse', 'DrugSafetyForGeriatricUse',
             'Interaction', 'TreatmentForOverDosage', 'FDA', 'Specification', 'Storage', 'Packages', 'ManufacturerName', 'PubDate']
    create(db, 'Drug', dcols, [[d['id'], d['tradeName'], d['commonName'], d['isBasic'], d['athleticDoping'], d['insuranceType'],
                                d['otcType'] or 0, '', d['mainIngredient'], d['description'], d['pharmacologicalToxicology'],
                                d['indication'], d['dosage'], d['sideEffect'], d['taboo'], d['other'], d['pregnantLactatingUse'],
                                d['pediatricUse'], d['geriatricUse'], d['interaction'], d['overdose'], d['fda'],
                                ' '.join(s['specification'] for s in d['specifications']), d['storage'], d['packages'],
                                d['manufacturer'], pub] for d in drugs])
    create(db, 'Drug_Local_Items', ['ID', 'ItemID', 'CategoryID', 'Title', 'SubTitle', 'PubDate', 'Tag', 'Type', 'CharTag'],
           [[n + 1, d['id'], d['categoryIds'][0], d['tradeName'] or d['commonName'], d['commonName'], pub,
             d['pinyin'] + ' ' + d['commonName'], int(d['type']), d['pinyin'][:1].upper()] for n, d in enumerate(drugs)])
    create(db, 'DrugCategory', ['ID', 'Name', 'OrderNo', 'PubDate', 'ParentID'],
           [[x['id'], x['name'], x['orderNo'], pub, x['parentId'] if x['parentId'] > 4 else -1] for x in cats if x['type'] in ('1', '2')])
    create(db, 'Prescription', ['ID', 'Name', 'Source', 'PubDate'], [[p['id'], p['name'], p['source'], pub] for p in load('prescriptions')])
    tcols = ['ID', 'SampleType', 'TestName', 'RelationQuestion', 'TestWhys', 'TestWhen', 'SuffererPrepare', 'SwatchGather',
             'TestPrinciple', 'NormalValueDescription', 'DiseaseRelated', 'Summary', 'TestDescription', 'ResultEffectReason',
             'ReferenceDocumentTitle', 'SpecimenCollection', 'RelationTest', 'PubDate']
    create(db, 'Test', tcols, [[t['id'], t['sampleType'], t['name'], '相关问题：何时需要检查%s？' % t['name'], '了解相关脏器功能。',
                                '体检或出现相关症状时。', '检查前空腹8小时。', '按规范采集%s。' % t['sampleType'], '采用标准化检测方法。',
                                '各项指标均在参考范围内。', '多种疾病可致结果异常。', '%s是临床常用检查项目。' % t['name'],
                                '%s包含多项指标。' % t['name'], '饮食、药物可影响结果。', '全国临床检验操作规程',
                                # the specimen-collection page: a preset (encrypted) HTML file of the app's assets data
                                # folder (FileConstants.ROOT_APP_ASSETS_DATA_PATH), opened by ColumnFieldWebActivity
                                '/download/3/specimen/%d.html' % t['id'], '', pub] for t in c['tests']])
    create(db, 'Test_Local_Items', ['ID', 'ItemID', 'SubTitle', 'Title', 'Tag', 'CharTag', 'CategoryID', 'PubDate'],
           [[t['id'], t['id'], t['sampleType'], t['name'], t['tag'], t['charTag'], t['categoryId'], pub] for t in c['tests']])
    create(db, 'TestCategory', ['ID', 'Name', 'OrderNo', 'ParentID', 'PubDate'],
           [[x['id'], x['name'], x['orderNo'], x['parentId'], pub] for x in c['testCategories']])
    create(db, 't_category', ['id', 'name', 'ParentID', 'parent_id', 'PubDate', 'order_no', 'category_image'],
           [[x['id'], x['name'], x['parentId'], x['parentId'], pub, x['orderNo'], STATIC + '/images/calculator/category/%d.png' % x['id']]
            for x in c['categories']])
    create(db, 'CalculatorNew', ['ID', 'CategoryID', 'Title', 'SubTitle', 'Tag', 'CharTag', 'PubDate', 'EntryWord', 'Audit',
                                 'AuditDate', 'AuditStatus', 'ReadNum'],
           [[x['id'], x['categoryIds'][0], x['title'], x['subTitle'], x['tag'], x['charTag'], pub, x['tag'], 1, pub, 1, x['readNum']]
            for x in c['calculators']])
    create(db, 't_calculate_category_relation', ['calculate_id', 'category_id'],
           [[x['id'], cid] for x in c['calculators'] for cid in x['categoryIds']])
    create(db, 'GuideNew', ['ID', 'UID', 'GuideName', 'PublishYear', 'Summary', 'Organization', 'Journal', 'Author', 'Year',
                            'Volume', 'Issue', 'GuideType', 'Creator', 'Audit', 'PubDate', 'EntryWord'],
           [[g['id'], str(g['id']), g['guideName'], g['year'], g['summary'], g['organization'], g['journal'], g['author'],
             g['year'], g['volume'], g['issue'], g['featureId'], 'epocket', 1, pub, g['guideName']] for g in guides])
    create(db, 'GuideID_CategoryID_R', ['GuideID', 'CategoryID'], [[g['id'], cid] for g in guides for cid in g['categoryIds']])
    db.commit()
    db.close()


if __name__ == '__main__':
    build_drug_db(os.path.join(DATA, 'drug.db'))
    os.makedirs(ASSETS, exist_ok=True)
    tmp = os.path.join(DATA, 'Epocket.db')
    build_epocket_db(tmp)
    with zipfile.ZipFile(os.path.join(ASSETS, 'Epocket.zip'), 'w', zipfile.ZIP_DEFLATED) as z:
        z.write(tmp, 'Epocket.db')
    os.remove(tmp)
    print('built data/drug.db and src/main/assets/Epocket.zip')
