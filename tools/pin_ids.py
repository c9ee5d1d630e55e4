#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource that src/main/res defines and that
com/tortafen/naviking3d/R.java, com/tortafen/ads/R.java or com/tortafen/navikingn5/resource/R.java
names keeps the id given there (the three agree).
Run from the project's root after adding resources: python3 tools/pin_ids.py"""
import glob, os, re, xml.etree.ElementTree as ET

JAVA = 'src/main/java/com/tortafen/'
RES = 'src/main/res/'


def given_ids():
    ids = {}
    for path in (JAVA + 'naviking3d/R.java', JAVA + 'ads/R.java', JAVA + 'navikingn5/resource/R.java'):
        kind = None
        for line in open(path, encoding='utf-8'):
            m = re.search(r'class (\w+)\s*\{', line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
            if m and kind not in (None, 'styleable'):
                ids.setdefault((kind, m.group(1)), int(m.group(2), 0))
    return ids


def defined():
    found = {}
    tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'integer': 'integer',
            'bool': 'bool', 'string-array': 'array', 'integer-array': 'array', 'array': 'array',
            'style': 'style', 'attr': 'attr', 'plurals': 'plurals', 'fraction': 'fraction'}
    for path in glob.glob(RES + 'values*/*.xml'):
        if path.endswith('public.xml'):
            continue
        for el in ET.parse(path).getroot().iter():
            name = el.get('name')
            kind = el.get('type') if el.tag == 'item' else tags.get(el.tag)
            if name and kind and not name.startswith('android:'):
                found[(kind, name.replace('.', '_'))] = name
    for path in glob.glob(RES + '*/*'):
        folder = os.path.basename(os.path.dirname(path)).split('-')[0]
        if folder != 'values':
            name = os.path.basename(path).split('.')[0]
            found[(folder, name)] = name
            if folder == 'layout':
                for el in ET.parse(path).getroot().iter():
                    ref = el.get('{http://schemas.android.com/apk/res/android}id', '')
                    if ref.startswith('@+id/'):
                        found.setdefault(('id', ref[5:]), ref[5:])
    return found


def main():
    ids, res, declared = given_ids(), defined(), declared_ids()
    rows = ['    <public type="%s" name="%s" id="0x%08x"/>' % (k[0], res[k], ids[k])
            for k in sorted(res) if k in ids and (k[0] != 'id' or k in declared)]
    with open(RES + 'values/public.xml', 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(rows))
    print(len(rows), 'pinned')


def declared_ids():
    out = set()
    for path in glob.glob(RES + 'values*/*.xml'):
        for el in ET.parse(path).getroot().iter('item'):
            if el.get('type') == 'id':
                out.add(('id', el.get('name')))
    return out


if __name__ == '__main__':
    main()
